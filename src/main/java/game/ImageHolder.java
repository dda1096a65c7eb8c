package game;

import javax.microedition.lcdui.Image;

/** An image that is loaded later; null until then. */
public final class ImageHolder
{
    public Image image;
}
