package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing surface of a frame: wraps the canvas' Graphics. Images that were never loaded are
 * null and draw nothing, which leaves a blank placeholder.
 */
public final class Painter
{
    public static int defaultScale = 1;
    public static int scale = 1;
    public Graphics g;

    public Painter(Graphics g)
    {
        this.g = g;
    }

    public static int imageWidth(Image image)
    {
        // A null image measures 0, so layout code can call this without first checking for null.
        return image == null ? 0 : image.getWidth();
    }

    public static int imageHeight(Image image)
    {
        return image == null ? 0 : image.getHeight();
    }

    public final void setColor(int color)
    {
        g.setColor(color);
    }

    public final void fillRect(int x, int y, int width, int height)
    {
        g.fillRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height)
    {
        g.drawRect(x, y, width, height);
    }

    /** Fills the inside of a frame, one pixel in from each side. */
    public final void fillInnerRect(int x, int y, int width, int height)
    {
        // For example, a frame (10, 10, 20, 8) is filled at (11, 11, 18, 6). Widths or heights
        // below 2 give a negative size.
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        g.drawLine(x1, y1, x2, y2);
    }

    public final void drawImage(Image image, int x, int y, int anchor)
    {
        if (image != null)
        {
            // Anchor 0 is replaced by the top-left anchor, so callers can pass 0 as the default.
            g.drawImage(image, x, y, anchor == 0 ? Anchor.topLeft : anchor);
        }
    }

    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        // Null images and regions of zero or negative size draw nothing.
        if (image != null && width > 0 && height > 0)
        {
            g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor == 0 ? Anchor.topLeft : anchor);
        }
    }

    public final void drawString(String text, int x, int y, int anchor)
    {
        // The anchor is passed through unchanged here.
        g.drawString(text, x, y, anchor);
    }

    public final void translate(int x, int y)
    {
        g.translate(x, y);
    }

    public final int getTranslateX()
    {
        return g.getTranslateX();
    }

    public final int getTranslateY()
    {
        return g.getTranslateY();
    }

    public final void setClip(int x, int y, int width, int height)
    {
        g.setClip(x, y, width, height);
    }

    public final void clipRect(int x, int y, int width, int height)
    {
        // Unlike setClip, this intersects with the current clip, so it can only shrink it.
        g.clipRect(x, y, width, height);
    }
}
