package game.ui;

/** An item lying on the map; itemId is its id on the ground. pickState 2 means picked up. */
public final class GroundItem {

    public int itemId;
    public String name;
    public int x;
    public int y;
    public int spawnX;
    public int spawnY;
    public int pickState;
    public boolean taken;
    public long lastTryTime;
    public LootDef def;

    public GroundItem(int itemId, int code, String name, int x, int y) {
        this.itemId = itemId;
        this.name = name;
        // The spawn position is kept apart from x and y, which can change later.
        this.x = spawnX = x;
        this.y = spawnY = y;
        // Codes 16 and 17 get 19 as the second LootDef value; every other code gets 0.
        this.def = new LootDef(code, code == 16 || code == 17 ? 19 : 0, false);
    }

    public final void draw(GameGraphics g) {
        // Items already taken or off screen are not drawn.
        if (!taken && GameCanvas.isOnScreen(x, y)) {
            g.setColor(0xFFD700);
            g.fillRect(x - 4, y - 8, 8, 8);
            // The name is centred on x, with its bottom 10 pixels above y.
            Fonts.tiny.drawString(g, name, x, y - 10 - Fonts.tiny.lineHeight(), 2);
        }
    }
}
