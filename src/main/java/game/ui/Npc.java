package game.ui;

/** An NPC as placed on the map. */
public final class Npc {

    public int mapX;
    public int mapY;
    public int spriteWidth = 24;
    public int spriteHeight = 40;
}
