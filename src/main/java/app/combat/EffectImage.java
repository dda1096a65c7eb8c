package app.combat;

import javax.microedition.lcdui.Image;

/**
 * Holds one phone image; getImage looks it up by effect id in EffectCache.images.
 */
public final class EffectImage {
    public Image image;
}
