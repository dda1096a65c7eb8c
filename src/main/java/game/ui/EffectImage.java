package game.ui;

import javax.microedition.lcdui.Image;

/** The image of an effect. */
public final class EffectImage {

    public Image image;
}
