package unnamed;

/**
 * A figure on the map: the player (player()), another player or an NPC. The statics hold the
 * player's inventory and the bot's hunting settings.
 */
public class Actor {
    public int id;
    public String name = "";
    public int level;
    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int energy;
    public int maxEnergy;
    public int state;
    public int kind;
    public int dir;
    public int flip = 1;
    public int skipCustom;
    public int pkMode;
    public int opponentId = -1;
    public int rivalId = -1;
    public int width = 24;
    public int height = 40;
    public int heightOffset = 40;
    public Profession profession = new Profession();
    public Object mount;
    public Gear equipped = new Gear();
    public Path path;
    public Object selectedTarget;
    public SyncVector skills = new SyncVector();
    public SyncVector effects = new SyncVector();
    public Skill currentSkill;
    public boolean combatMode;
    public int huntRange = -1;
    public long huntTimeLimit = -1L;
    public Monster mobTarget;
    public Actor charTarget;
    public GroundItem itemTarget;
    public HitEffect[] hitEffects;
    public ChatBubble bubble;
    public Follower follower;
    public boolean hasQueuedAction;
    public Actor primaryTarget;
    public Actor secondaryTarget;
    public Animation anim;
    public int frameIndex;
    public int hitTicks;

    private static Actor hero;
    public static SyncVector inventory = new SyncVector();
    public static int[][][] partLayout;
    public static boolean avoidPlayers;
    public static boolean changeZoneWhenBlocked;
    public static boolean hpThresholdEnabled;
    public static int hpThresholdPercent = 50;
    public static boolean huntNormal = true;
    public static boolean huntElite;
    public static boolean huntBoss;
    public static boolean preferElites;
    public static boolean reviveParty;
    public static boolean useBuffs;
    public static boolean useMount;
    public static boolean useSkill31;

    public static final class Profession {
        public int type;
    }

    public static final class Gear {
        public int level;
    }

    public static final class Path {
        public int index;
        public Object[] steps;
    }

    static {
        // initLayout creates the player here, so player() is non-null once the class is loaded.
        Static.regClass(43);
        initClass();
    }

    public static void initLayout() {
        // {cell index, x offset, y offset} of the leg, body, head and hat parts, per direction.
        partLayout = new int[4][][];
        for (int dir = 0; dir < 4; dir++) {
            // For example, dir 1 gives cells 2, 3, 2, 3 at heights 14, 28, 40 and 48.
            partLayout[dir] = new int[][] { { dir * 2, 0, 14 }, { dir * 2 + 1, 0, 28 }, { dir * 2, 0, 40 }, { dir * 2 + 1, 0, 48 } };
        }
        hero = new Actor();
    }

    public static Actor player() {
        return hero;
    }

    /**
     * Walks the player to the point and tells the server.
     */
    public static void moveTo(int x, int y) {
        Actor player = player();
        // The position changes locally before the server is told; canMoveTo is not consulted.
        player.x = x;
        player.y = y;
        Controller.get().move(x, y);
    }

    public static boolean canMoveTo(int x, int y) {
        // Only negative coordinates are rejected; there is no upper bound.
        return x >= 0 && y >= 0;
    }

    public static ItemSlot findItem(int itemId) {
        for (int i = 0; i < inventory.size(); i++) {
            ItemSlot item = (ItemSlot) inventory.elementAt(i);
            // Slots with count 0 count as absent; the first match wins.
            if (item.id == itemId && item.count > 0) {
                return item;
            }
        }
        return null;
    }

    public static int findItemIndex(int itemId) {
        ItemSlot item = findItem(itemId);
        return item == null ? -1 : item.slot;
    }

    public static boolean hasItem(int itemId) {
        return findItem(itemId) != null;
    }

    public static int freeBagSlots() {
        // The bag holds 20, so this is negative when inventory has more entries.
        return 20 - inventory.size();
    }

    public static void loadDefaultSheets() {
        Assets.loadSheets();
    }

    public static Sheet defaultSheet(byte type) {
        // Type 0 uses sheet 9; every other type uses sheet 0.
        return Assets.sheets[type == 0 ? 9 : 0];
    }

    public final int hitWidth() {
        // The skill's baseValue serves as hit width; 60 when there is no skill or it is not
        // positive.
        return this.currentSkill != null && this.currentSkill.baseValue > 0 ? this.currentSkill.baseValue : 60;
    }

    public final int hitHeight() {
        // Likewise baseCost serves as hit height, defaulting to 50.
        return this.currentSkill != null && this.currentSkill.baseCost > 0 ? this.currentSkill.baseCost : 50;
    }

    public final int boltColor() {
        return this.profession.type == 1 ? 16737792 : 6737151;
    }

    /**
     * Plays the skill's effect over this actor.
     */
    public final void showSkillEffect(short effectId, int holdMillis) {
        // Ids of 0 or below skip the skill effect, but the following animation plays regardless.
        if (effectId > 0) {
            SkillEffect effect = new SkillEffect(effectId, 0L, holdMillis);
            Assets.skillScenes.children.addElement(effect);
        }
        AnimationEffect.spawnFollowing(1, this, 1);
    }

    public final void onHit(int srcX, int srcY, boolean friendly, int kind) {
        // Flashes red for the next four updateAnimation calls; the source and kind are ignored.
        this.hitTicks = 4;
    }

    public final void onFollowerDone() {
        this.follower = null;
    }

    public final void runQueuedAction() {
        this.hasQueuedAction = false;
    }

    public boolean isShown() {
        return GameState.isOnScreen(this.x, this.y);
    }

    public void updateAnimation() {
        // Wraps frameIndex back to 0 once it runs past the current animation's frames.
        if (this.anim != null && this.frameIndex >= this.anim.frames.length) {
            this.frameIndex = 0;
        }
        if (this.hitTicks > 0) {
            this.hitTicks--;
        }
    }

    /**
     * No art ships: a figure is a box with its name and hp bar.
     */
    public void draw(GameGraphics g) {
        if (!isShown()) {
            return;
        }
        g.setColor(this.hitTicks > 0 ? 16711680 : (this == hero ? 3381759 : 10066329));
        // The box is half the actor's width and height, centred on x with its bottom at y: 24x40
        // draws 12x20.
        g.fillRect(this.x - this.width / 4, this.y - this.height / 2, this.width / 2, this.height / 2);
        if (this.maxHp > 0) {
            drawBar(g, this.x, this.y - this.height / 2 - 4, this.hp, this.maxHp, 65280);
        }
        Fonts.smallFont.drawText(g, this.name, this.x, this.y - this.height / 2 - 6 - Fonts.smallFont.getHeight(), 2, this == hero ? 16776960 : 16777215);
    }

    public static void drawBar(GameGraphics g, int x, int y, int value, int max, int color) {
        g.setColor(0);
        g.fillRect(x - 13, y - 1, 26, 4);
        g.setColor(color);
        // Clamps value to 0..max: 30 of 120 fills 6 of 24 pixels, and a max of 0 fills none.
        g.fillRect(x - 12, y, max > 0 ? 24 * Math.max(0, Math.min(value, max)) / max : 0, 2);
    }

    public static void initClass() {
        GameSettings.setLevel(43);
        initLayout();
    }
}
