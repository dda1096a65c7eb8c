package app.combat;

/**
 * A monster on the map, filled by the packet handler.
 */
public final class Mob extends Entity {
    public static MobType[] types = new MobType[256];
    public boolean engaged;

    public Mob(int id, int type, String name, int level, int x, int y, int hp, int maxHp) {
        this.targetSlot = id;
        this.typeId = type;
        this.name = name;
        // A mob starts with its tile position equal to its pixel position.
        this.x = this.tileX = x;
        this.y = this.tileY = y;
        this.hp = hp;
        this.maxHp = maxHp;
        // 2 when alive, 0 when dead; render draws nothing for 0.
        this.status = hp > 0 ? 2 : 0;
        this.engaged = true;
        // Out-of-range types leave stats unset. The first mob of a type fixes the shared template:
        // level 5 gives baseValue 500, and later mobs of that type change neither name nor value.
        if(type >= 0 && type < types.length) {
            if(types[type] == null) {
                types[type] = new MobType();
                types[type].name = name;
                types[type].baseValue = 100 * level;
            }
            this.stats = types[type];
        }
    }

    @Override
    public final void render(GameGraphics g) {
        if(this.status == 0) {
            return;
        }
        g.setColor(0x884400);
        g.fillRect(this.x - 8, this.y - 16, 16, 16);
        Font.nameFont.drawString(g, this.name, this.x, this.y - 32, 2, 0);
        Actor.drawBar(g, this.x, this.y - 20, this.hp, this.maxHp, 0xFF2020);
    }

    @Override
    public final boolean equals(Object other) {
        // Equal by targetSlot alone, so Vector.removeElement finds a mob by id through another
        // instance.
        return other instanceof Mob && ((Mob)other).targetSlot == this.targetSlot;
    }
}
