package app.combat;

/**
 * An item lying on the ground, as the bots pick it up.
 */
public final class GroundItem {
    public boolean done;
    public long doneTime;
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int slotIndex;
    public int stage;
    public String name = "";
    public GroundItemDef def = new GroundItemDef();

    public GroundItem(int id, int itemId, String name, int x, int y) {
        this.slotIndex = id;
        this.def.itemId = itemId;
        this.name = name;
        // The origin keeps the starting position while x and y may change.
        this.x = this.originX = x;
        this.y = this.originY = y;
    }

    public final void draw(GameGraphics g) {
        g.setColor(0xE0C000);
        // A 6 by 6 marker whose bottom edge is at y; the name sits 20 pixels above, centred, with
        // a black shadow.
        g.fillRect(this.x - 3, this.y - 6, 6, 6);
        Font.smallFont.drawString(g, this.name, this.x, this.y - 20, 2, 0);
    }
}
