package game.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The drawing calls of the package, on the phone's Graphics. Null images draw nothing. */
public final class GameGraphics {

    public static int scale = 1;

    /**
     * Exposed so callers such as Fonts can set state this class does not wrap.
     */
    public final Graphics g;

    public GameGraphics(Graphics g) {
        this.g = g;
    }

    public static int imageWidth(Image image) {
        return image == null ? 0 : image.getWidth();
    }

    public static int imageHeight(Image image) {
        return image == null ? 0 : image.getHeight();
    }

    public final void setColor(int color) {
        g.setColor(color);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        g.fillRoundRect(x, y, w, h, aw, ah);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
        g.drawRoundRect(x, y, w, h, aw, ah);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final void translate(int x, int y) {
        g.translate(x, y);
    }

    public final int getTranslateX() {
        return g.getTranslateX();
    }

    public final int getTranslateY() {
        return g.getTranslateY();
    }

    public final void drawString(String text, int x, int y, int anchor) {
        if (text != null) {
            g.drawString(text, x, y, anchor);
        }
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            // Anchor 0 is passed on as TOP | LEFT.
            g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    public final void drawImage(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // The source rectangle comes before the transform and the destination point.
        drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }

    public final void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // Regions that overrun the image are skipped rather than letting MIDP throw
        // IllegalArgumentException. A 10x10 image with sx 5 and w 6 draws nothing, since 5 + 6 >
        // 10.
        if (image != null && sx >= 0 && sy >= 0 && sx + w <= image.getWidth() && sy + h <= image.getHeight()) {
            g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }
}
