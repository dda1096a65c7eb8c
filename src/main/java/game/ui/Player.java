package game.ui;

import java.util.Vector;

/**
 * A character on the map: the local player (get()), the others, and the base of monsters and
 * props. The statics hold the local player's inventory and the bot's switches.
 */
public class Player {

    private static Player local;

    /** layout[0][part] and poseBases[pose][part]: frame index, x offset, upward y offset. */
    public static int[][][] layout = {{{0, 0, 40}, {1, 0, 26}, {2, 0, 12}, {3, 8, 26}}};
    public static int[][][] poseBases = {{{0, 0, 40}, {1, 0, 26}, {2, 0, 12}}, {{3, 0, 40}, {4, 0, 26}, {5, 0, 12}},
            {{6, 0, 40}, {7, 0, 26}, {0, 0, 12}}};

    public static SynchronizedVector inventory = new SynchronizedVector();

    public static int HP_THRESHOLD = 50;
    public static int MP_THRESHOLD = 30;
    public static boolean autoMove = true;
    public static boolean huntNormal = true;
    public static boolean huntElite = true;
    public static boolean huntBoss = true;
    public static boolean nearbyCheck;
    public static boolean chaseTracked;
    public static boolean partyActive;
    public static boolean autoSkill = true;
    public static boolean allowStatic = true;
    public static boolean allowSpecial = true;
    public static boolean useLimit;

    public int x;
    public int y;
    public int width = 20;
    public int height = 44;
    public int heightOffset = 44;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int id;
    public int level;
    public int speed = 8;
    public int comboCount;
    public int mode;
    public int type;
    public int state;
    public int partyId = -1;
    public int guildId = -1;
    public int animState;
    public int dying;
    public int facing = 1;
    public int pose;
    public int overlayFrame = -1;
    public long cooldownEnd;
    public String name = "";
    public boolean boosted;
    public Vector buffs = new Vector();
    public Vector skills = new Vector();
    public Path path;
    public Mob target;
    public Player focus;
    public Player followTarget;
    public Player targetActor;
    public Npc targetNpc;
    public TargetEntry[] targets;
    public Object mount;
    public Skill weapon;
    public GroundItem pickState;
    public SpeechBubble bubble;
    public CameraFollower follower;
    public SkillEffectData effect;
    public Sprite overlay;

    public static Player get() {
        if (local == null) {
            local = new Player();
        }
        return local;
    }

    /** Moves the local player there and tells the server. */
    public static void walkTo(int x, int y) {
        Player self = get();
        self.facing = x >= self.x ? 1 : 0;
        self.x = x;
        self.y = y;
        BotController.get().move(x, y);
    }

    public static boolean canReach(int x, int y) {
        return x >= 0 && y >= 0 && x <= Assets.mapWidth && y <= Assets.mapHeight;
    }

    /** Inventory slot of the item, -1 without one. */
    public static int indexOfItem(int itemId) {
        for (int i = 0; i < inventory.size(); i++) {
            PreloadRequest entry = (PreloadRequest) inventory.elementAt(i);
            if (entry.entry.id == itemId && entry.count > 0) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasItem(int itemId) {
        return indexOfItem(itemId) >= 0;
    }

    public static PreloadRequest findItem(int itemId) {
        int i = indexOfItem(itemId);
        return i < 0 ? null : (PreloadRequest) inventory.elementAt(i);
    }

    /** Free places in the bag. */
    public static int visibleCount() {
        return 30 - inventory.size();
    }

    /** Items in the bag waiting to be used. */
    public static int pending() {
        int n = 0;
        for (int i = 0; i < inventory.size(); i++) {
            n += ((PreloadRequest) inventory.elementAt(i)).count;
        }
        return n;
    }

    public static void reload() {
        for (int i = 0; i < Assets.sprites.length; i++) {
            if (Assets.sprites[i] == null) {
                Assets.sprites[i] = newGroup(i);
            }
        }
    }

    static SpriteGroup newGroup(int id) {
        SpriteGroup group = new SpriteGroup(0);
        for (int i = 0; i < group.frames.length; i++) {
            group.frames[i] = new FrameOffset();
            group.frames[i].imageId = (short) (id * 8 + i);
        }
        return group;
    }

    public static SpriteGroup getAppearance(byte type) {
        reload();
        return Assets.sprites[type == 1 ? 2 : 11];
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** Reach of the equipped skill, or of a blow without one. */
    public final int getRange() {
        return weapon != null ? weapon.rangeX : 40;
    }

    public final void castSkill(Skill icon, int frame) {
        if (icon != null) {
            icon.flash = true;
        }
        animState = 2;
    }

    public final void useItem(int itemId) {
        BotController.get().useItemId(itemId);
    }

    public final void applyHit(int kind, int level, boolean fromSkill, int skillId) {
        animState = 3;
    }

    public final void onFollowFinished() {
        focus = null;
    }

    public final void resumeAutoMove() {
        autoMove = true;
    }

    public boolean isVisible() {
        return GameCanvas.isOnScreen(x, y);
    }

    public void updateState() {
        if (animState > 0 && GameCanvas.tick % 8 == 0) {
            animState = 0;
        }
        if (dying > 0) {
            dying--;
        }
        if (effect != null) {
            effect.advance();
            if (effect.finished) {
                effect = null;
            }
        }
    }

    /** No art ships: a figure box, the name and an HP bar show who is where. */
    public void draw(GameGraphics g) {
        if (!isVisible()) {
            return;
        }
        g.setColor(this == local ? 0x40A0FF : hp <= 0 ? 0x606060 : 0x30C030);
        g.fillRect(x - width / 2, y - height, width, height);
        g.setColor(0xFFFFFF);
        g.drawRect(x - width / 2, y - height, width, height);
        if (animState == 3) {
            g.setColor(0xFF0000);
            g.drawRect(x - width / 2 - 1, y - height - 1, width + 2, height + 2);
        }
        drawBar(g, x, y - height - 6, hp, maxHp);
        Fonts.nameFont.drawString(g, name, x, y - height - 8 - Fonts.tiny.lineHeight(), 2,
                Player.get().target == this ? 0xFF4040 : Fonts.nameColor);
        SkillEffectData e = effect;
        if (e != null) {
            e.paintBottom(g, x, y);
            e.paintTop(g, x, y);
        }
    }

    static void drawBar(GameGraphics g, int x, int y, int value, int max) {
        g.setColor(0x400000);
        g.fillRect(x - 15, y, 30, 3);
        if (max > 0) {
            g.setColor(0xE00000);
            g.fillRect(x - 15, y, 30 * Math.max(0, Math.min(value, max)) / max, 3);
        }
    }
}
