package game;

import javax.microedition.lcdui.Graphics;

/** Anchors of the cursor frames. */
public final class Cursors
{
    /**
     * Centred both ways, so each frame is drawn around its point.
     */
    public static int arrow = Graphics.VCENTER | Graphics.HCENTER;
}
