package game;

import javax.microedition.lcdui.Graphics;

/** Anchor values for drawing images and regions. */
public final class Anchor
{
    public static int topLeft = Graphics.TOP | Graphics.LEFT;
    public static int topRight = Graphics.TOP | Graphics.RIGHT;
    public static int topCenter = Graphics.TOP | Graphics.HCENTER;
    public static int bottomLeft = Graphics.BOTTOM | Graphics.LEFT;
    public static int bottomRight = Graphics.BOTTOM | Graphics.RIGHT;
}
