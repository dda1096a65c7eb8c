package game.ui;

import javax.microedition.lcdui.Image;

/** One target of a multi-target attack: a mob or a player, with the count icon shown on it. */
public final class TargetEntry {

    public Image icon;
    public Mob mob;
    public Player player;

    public TargetEntry() {
    }
}
