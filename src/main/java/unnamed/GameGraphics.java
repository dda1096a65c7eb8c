package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The package's drawing surface over the phone's Graphics. Images that are not loaded (null) are
 * skipped, which leaves a blank placeholder.
 */
public final class GameGraphics {
    public static int scale = 1;
    public Graphics g;

    public GameGraphics(Graphics g) {
        this.g = g;
    }

    public static int imageWidth(Image image) {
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

    public final void setClip(int x, int y, int width, int height) {
        this.g.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        this.g.setColor(color);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.g.fillRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.g.drawRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            this.g.drawImage(image, x, y, anchor == 0 ? 20 : anchor);
        }
    }

    public final void drawIcon(Image image, int x, int y, int anchor) {
        drawImage(image, x, y, anchor);
    }

    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (image != null) {
            this.g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor == 0 ? 20 : anchor);
        }
    }

    public final void drawString(String text, int x, int y) {
        this.g.drawString(text, x, y, 20);
    }
}
