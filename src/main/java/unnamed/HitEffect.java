package unnamed;

import javax.microedition.lcdui.Image;

public final class HitEffect {
    public Image image;
    public Monster mob;
    public Actor actor;
}
