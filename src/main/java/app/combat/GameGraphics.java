package app.combat;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The package's drawing surface over the phone's Graphics. No images ship, so a missing image
 * draws nothing and the screens draw names and bars over it.
 */
public final class GameGraphics {
    public static int mode;
    public static int scale = 1;
    /**
     * The wrapped phone Graphics; Font sets its font directly through this field.
     */
    public Graphics g;

    public GameGraphics(Graphics g) {
        this.g = g;
    }

    public static int imageWidth(Image image) {
        // A null image measures 0 by 0.
        return image == null ? 0 : image.getWidth();
    }

    public static int imageHeight(Image image) {
        return image == null ? 0 : image.getHeight();
    }

    public final void translate(int x, int y) {
        this.g.translate(x, y);
    }

    public final int getTranslateX() {
        return this.g.getTranslateX();
    }

    public final int getTranslateY() {
        return this.g.getTranslateY();
    }

    public final void setClip(int x, int y, int w, int h) {
        this.g.setClip(x, y, w, h);
    }

    public final void setColor(int color) {
        this.g.setColor(color);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        this.g.drawRect(x, y, w, h);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        this.g.fillRoundRect(x, y, w, h, aw, ah);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
        this.g.drawRoundRect(x, y, w, h, aw, ah);
    }

    public final void drawString(String text, int x, int y, int anchor) {
        this.g.drawString(text, x, y, anchor);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        if(image != null) {
            // A null image is skipped; anchor 0 is turned into TOP|LEFT.
            this.g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    public final void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // Null images and zero or negative region sizes draw nothing.
        if(image != null && w > 0 && h > 0) {
            this.g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }
}
