package app.combat;

/**
 * A character on the map: the player (getSelf), the other players and, through CharacterSprite,
 * the NPCs. The statics hold the player's bot settings and the pose table of the body parts.
 */
public class Actor {
    /**
     * Created with the class and never reassigned here, so getSelf never returns null.
     */
    private static Actor self = new Actor();

    public static int[][][] poseTable;
    public static boolean allowCast = true;
    public static boolean lowHpGuard = true;
    public static boolean noTargetSkill = true;
    public static boolean chainSkills = true;
    public static boolean reviveAllies = true;
    public static boolean autoMode;
    public static boolean autoSwitchZone;
    public static boolean avoidPlayers;
    public static boolean flagOne = true;
    public static boolean flagTwo;
    public static boolean flagThree;
    public static boolean inCombat = true;
    public static boolean preferTagged = true;
    public static int energyPct = 50;
    public static int hpPct = 50;
    public static int skillLevel;
    /**
     * Indexed by stat id; getStat reads any id outside 0..63 as 0.
     */
    public static int[] stats = new int[64];
    public static SyncVector inventory = new SyncVector();
    public static SyncVector tasks = new SyncVector();
    private static PartGroup[] defaultBodies;

    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int energy;
    public int maxEnergy;
    public int level;
    public int questProgress;
    public int state;
    public int teamId;
    public int typeId;
    public int mode;
    public int alliance = -1;
    public int altGroupId = -1;
    public int rank;
    public int stance;
    public int stanceValue;
    public int height = 40;
    /**
     * 1 faces toward larger x and 0 toward smaller x; moveTo sets it.
     */
    public int facing = 1;
    public int poseIndex;
    /**
     * Stays -1 while no effect plays. castSkill sets it to 0, draw advances it and selectAnimation
     * puts it back to -1.
     */
    public int frameIndex = -1;
    public long timer;
    public String name = "";
    public boolean needsHeal;
    public boolean needsMenu;
    public boolean autoReset;
    public SyncVector buffs = new SyncVector();
    public SyncVector skills = new SyncVector();
    public Skill skillSet;
    public Actor target;
    public Actor focus;
    public Entity targetEntity;
    public GroundItem pendingQuest;
    public TargetSlot[] targetSlots;
    public SpeechBubble bubble;
    public Object followTarget;
    public Entity entity;
    public Entity anchor;
    public Animation animation;
    public Animation effect;
    public Item weapon = new Item(0, 0, "");
    public Object selection;
    public Pose pose = new Pose();
    public Object equipment;
    public SkillEffect skillEffect;
    public EasedFollower follower = new EasedFollower(this, new FrameSet());

    static {
        Settings.setMode(61);
        prepareDefaults();
    }

    public Actor() {
    }

    public static Actor getSelf() {
        return self;
    }

    public static int getHp() {
        return self.hp;
    }

    public static int getStat(int id) {
        // An out-of-range id, including a negative one, reads as 0 instead of throwing.
        return id >= 0 && id < stats.length ? stats[id] : 0;
    }

    /**
     * Walks the player to the point and tells the server.
     */
    public static void moveTo(int x, int y) {
        // Compared against the old x, so this must come before x changes. An equal x counts as
        // facing 1, so a purely vertical move turns the player that way.
        self.facing = x >= self.x ? 1 : 0;
        self.x = x;
        self.y = y;
        // The local position changes at once, without waiting for the server.
        GameApi.getInstance().move(x, y);
    }

    /**
     * True when the point lies within a screen of the player.
     */
    public static boolean isVisible(int x, int y) {
        // Each axis is compared against a whole screen, not half of one, so the box spans two
        // screens around the player.
        return Math.abs(x - self.x) <= MainCanvas.screenWidth && Math.abs(y - self.y) <= MainCanvas.screenHeight;
    }

    public static boolean hasItem(int itemId) {
        return findItemSlot(itemId) >= 0;
    }

    /**
     * The inventory position of an item the player holds, or -1.
     */
    public static int findItemSlot(int itemId) {
        for(int i = 0; i < inventory.size(); i++) {
            Item item = (Item)inventory.elementAt(i);
            // Matches on the item's category rather than its slot, and skips emptied stacks with a
            // count of 0.
            if(item.info.category == itemId && item.count > 0) {
                return i;
            }
        }
        return -1;
    }

    public static Item findItem(int itemId) {
        int i = findItemSlot(itemId);
        return i < 0 ? null : (Item)inventory.elementAt(i);
    }

    public static ItemEntry findItemById(int itemId) {
        Item item = findItem(itemId);
        if(item == null) {
            return null;
        }
        // A new entry on every call; its index is the item's slot, not its position in the
        // inventory.
        ItemEntry entry = new ItemEntry((byte)0, item.count, itemId, item.info.name, "", 0, 0);
        entry.index = item.slot;
        return entry;
    }

    public static ItemEntry findTask(int id) {
        for(int i = 0; i < tasks.size(); i++) {
            ItemEntry task = (ItemEntry)tasks.elementAt(i);
            if(task.typeId == id) {
                return task;
            }
        }
        return null;
    }

    public static int questCount() {
        return tasks.size();
    }

    /**
     * Live monsters within a screen of the player.
     */
    public static int countNearby() {
        int count = 0;
        for(int i = 0; i < Assets.mobs.size(); i++) {
            Entity mob = (Entity)Assets.mobs.elementAt(i);
            // A mob with status 0 is not counted, even if it still has hp.
            if(mob.hp > 0 && mob.status != 0 && isVisible(mob.x, mob.y)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pose 0 places head, body, weapon and shield; each entry is part index, x and y offset.
     */
    public static void prepareDefaults() {
        // Each table is built only while it is null, so repeated calls from defaultBody do nothing
        // after the first.
        if(poseTable == null) {
            // Only the shield entry has an offset: 20 down on y.
            poseTable = new int[][][]{{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 20}}};
        }
        if(defaultBodies == null) {
            defaultBodies = new PartGroup[2];
            for(int i = 0; i < 2; i++) {
                defaultBodies[i] = new PartGroup(0);
                for(int j = 0; j < 8; j++) {
                    defaultBodies[i].parts[j] = new PartFrame();
                }
            }
        }
    }

    public static PartGroup defaultBody(byte classId) {
        prepareDefaults();
        // Class 1 gets the second body; any other id, unknown ones included, gets the first.
        return defaultBodies[classId == 1 ? 1 : 0];
    }

    public final void useItem(int itemId) {
        GameApi.getInstance().useItem(itemId);
    }

    /**
     * Shows the cast on the actor.
     */
    public final void castSkill(Animation anim, int delay) {
        // A null animation leaves any effect already running in place.
        if(anim != null) {
            this.effect = anim;
            this.frameIndex = 0;
        }
    }

    public final int getHalfWidth() {
        return 60;
    }

    public final int getHalfHeight() {
        return 40;
    }

    /**
     * The colour of the bolt drawn between the targets of an area cast.
     */
    public final int getBoltColor() {
        return 0xAAB7FC;
    }

    public void onMissileHit(int hitX, int hitY, boolean fromSkill, int skillId) {
        AnimEffect.addEffect(0, hitX > 0 ? hitX : this.x, hitY > 0 ? hitY : this.y, 1);
    }

    public void onFollowEnd() {
        this.entity = null;
        this.anchor = null;
    }

    public void fireCallback() {
        this.autoReset = false;
    }

    public final boolean isVisible() {
        return this.typeId != 15;
    }

    /**
     * Plays the set effect to its end, then clears it.
     */
    public void selectAnimation() {
        // draw advances frameIndex once per paint, so an effect of n frames lasts n paints.
        if(this.effect != null && this.frameIndex >= this.effect.frames.length) {
            this.effect = null;
            this.frameIndex = -1;
        }
    }

    /**
     * No character art ships: a box in the class colour, the name and the hp bar.
     */
    public void draw(GameGraphics g) {
        if(!this.isVisible()) {
            return;
        }
        // The player is drawn blue, mode 3 red and everyone else green.
        g.setColor(this == self ? 0x2060FF : (this.mode == 3 ? 0xFF3030 : 0x20C040));
        g.fillRect(this.x - 7, this.y - 24, 14, 24);
        if(this.effect != null && this.frameIndex >= 0) {
            g.setColor(0xFFFF80);
            g.drawRoundRect(this.x - 12, this.y - 30, 24, 32, 8, 8);
            this.frameIndex++;
        }
        if(this.skillEffect != null) {
            this.skillEffect.paintBottom(g, this.x, this.y);
            this.skillEffect.paintTop(g, this.x, this.y);
            this.skillEffect.advanceFrame();
            if(this.skillEffect.finished) {
                this.skillEffect = null;
            }
        }
        if(this.entity != null || this.anchor != null) {
            this.follower.update();
            // Checked again after the update, so a follow that ended during it is not drawn.
            if(this.entity != null || this.anchor != null) {
                this.follower.draw(g);
            }
        }
        Font.nameFont.drawString(g, this.name, this.x, this.y - this.height, 2, 0);
        drawBar(g, this.x, this.y - 28, this.hp, this.maxHp, 0x20FF20);
        // Runs after the frame has advanced, so the effect is cleared on the paint that passes its
        // last frame.
        this.selectAnimation();
    }

    public static void drawBar(GameGraphics g, int x, int y, int value, int max, int color) {
        g.setColor(0);
        g.fillRect(x - 13, y - 1, 26, 4);
        if(max > 0) {
            g.setColor(color);
            // The value is clamped to 0..max and scaled to 24 px: 30 of 120 hp gives 24 * 30 / 120
            // = 6 px. A max of 0 draws only the dark frame.
            g.fillRect(x - 12, y, 24 * Math.max(0, Math.min(value, max)) / max, 2);
        }
    }
}
