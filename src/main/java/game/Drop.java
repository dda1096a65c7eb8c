package game;

/** An item lying on the ground. state 2 means it was picked up. */
public final class Drop
{
    public ItemDef def;
    public int dropId;
    public int tileX;
    public int tileY;
    public int worldX;
    public int worldY;
    public int state;
    public boolean taken;
    public long takenAt;

    /**
     * Ground and world positions start at the same point.
     */
    public Drop(int dropId, ItemDef def, int x, int y)
    {
        this.dropId = dropId;
        this.def = def;
        this.tileX = x;
        this.tileY = y;
        this.worldX = x;
        this.worldY = y;
    }
}
