package app.combat;

/**
 * A thing in the world. The effects (animations, bolts, missiles, bubbles) live in entities and
 * are updated and drawn each frame; as a monster it carries the fields the bots read.
 */
public class Entity {
    public static SyncVector entities = new SyncVector();
    public static SyncVector overlays = new SyncVector();
    public static SyncVector pendingRemoval = new SyncVector();

    public int x;
    public int y;
    /**
     * Default size is 24 wide by 32 high.
     */
    public int width = 24;
    public int height = 32;
    public int hp;
    public int maxHp;
    public int typeId;
    public int tileX;
    public int tileY;
    public int status;
    public int priority;
    public int targetSlot;
    public boolean boss;
    public boolean casting;
    public boolean hasDot;
    public boolean marked;
    public String name = "";
    public MobType stats;

    public Entity() {
    }

    public final MobType getStats() {
        // Never null; without stats a fresh MobType is returned on each call and not stored.
        return this.stats == null ? new MobType() : this.stats;
    }

    public void update() {
    }

    public void draw(GameGraphics g) {
        this.render(g);
    }

    public void render(GameGraphics g) {
    }

    /**
     * Updates every effect once, then drops the ones that asked to be removed.
     */
    public static void updateAll() {
        // size() is read on every pass, so an entity added during an update is updated in the same
        // pass.
        for(int i = 0; i < entities.size(); i++) {
            ((Entity)entities.elementAt(i)).update();
        }
        // Removal waits until all updates are done, so update never shrinks the list being walked;
        // removeElement drops one match per queued entry.
        for(int i = 0; i < pendingRemoval.size(); i++) {
            entities.removeElement(pendingRemoval.elementAt(i));
        }
        pendingRemoval.removeAllElements();
    }

    public static void drawAll(GameGraphics g) {
        for(int i = 0; i < entities.size(); i++) {
            ((Entity)entities.elementAt(i)).draw(g);
        }
    }
}
