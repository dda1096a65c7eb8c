package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image held for an effect; null while no art is loaded.
 */
public final class Picture {
    /**
     * Set from outside; ResourceCache shares one Picture per effect id, so it may be filled in
     * later.
     */
    public Image image;
}
