package app.combat;

import javax.microedition.lcdui.Image;

public final class Image2 {
    public Image image;
}
