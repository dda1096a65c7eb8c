package game.ui;

/**
 * A monster on the map. status 0 and 1 cannot be attacked; phase is 0 normal, 1 elite, 2 boss, 3
 * guarded; its position is kept as x/y, tile and world coordinates alike.
 */
public final class Mob extends Player {

    public int tileX;
    public int tileY;
    public int worldX;
    public int worldY;
    public int status = 2;
    public int typeId;
    public int phase;
    public int entityId;
    public boolean boss;
    public boolean targeted;
    public boolean stunned;
    public boolean rooted;
    public boolean silenced;
    public int kind;

    public Mob(int id, int typeId, String name, int level, int x, int y, int hp, int maxHp) {
        this.id = id;
        this.entityId = id;
        this.typeId = typeId;
        this.type = typeId;
        this.name = name;
        this.level = level;
        this.hp = hp;
        this.maxHp = maxHp;
        this.width = 24;
        this.height = 24;
        moveTo(x, y);
    }

    public final void moveTo(int x, int y) {
        this.x = tileX = worldX = x;
        this.y = tileY = worldY = y;
    }

    public final Player getOwner() {
        return Player.get();
    }

    @Override
    public final void draw(GameGraphics g) {
        if (hp <= 0 || !isVisible()) {
            return;
        }
        g.setColor(boss ? 0xC000C0 : 0xC06000);
        g.fillRoundRect(x - width / 2, y - height, width, height, 8, 8);
        drawBar(g, x, y - height - 6, hp, maxHp);
        Fonts.nameFont.drawString(g, name + " " + level, x, y - height - 8 - Fonts.tiny.lineHeight(), 2,
                Player.get().target == this ? 0xFF4040 : 0xFFFFFF);
    }
}
