package game;

/**
 * A character on the map; current() is the user's own. The static settings are the bot's
 * options for the user's character.
 */
public class Player
{
    private static Player local;
    public static SyncVector items = new SyncVector();
    public static SyncVector notices = new SyncVector();

    public static boolean allowNoFlag;
    public static boolean allowPriority;
    public static boolean allowRetreat;
    public static boolean allowWalk;
    public static boolean autoUse = true;
    public static boolean autoLoot;
    public static boolean autoRevive = true;
    public static boolean avoidNearby;
    public static boolean hasThreshold = true;
    public static boolean autoRespawn = true;
    public static boolean preferLowest;
    public static boolean threatRange;
    public static boolean threatMask = true;
    public static int hpThresholdPct = 50;
    public static int mpThresholdPct = 30;
    public static int buffHpPercent = 60;
    public static int staminaLevel = 30;
    /** Per animation, per body part: frame index, x offset, y offset. */
    public static int[][][] partLayout = new int[12][4][3];

    public int id;
    public String name = "";
    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int level;
    public int style;
    public int team;
    public int partyId = -1;
    public int guildId = -1;
    public int status;
    public int energy;
    public int zone;
    public int width = 20;
    public int height = 40;
    public int questStage;
    public int classId;
    public int hiddenState;
    public int facing = 1;
    public int animIndex;
    /**
     * The name is drawn this many pixels above y.
     */
    public int nameOffset = 44;
    public int animFrame = -1;
    public long stamp;
    public boolean fighting;
    public boolean pendingLogout;
    public boolean releasable;
    public ClassType state = new ClassType();
    public ItemDef weapon;
    public Quest activeQuest;
    public Skill skill;
    public SyncVector skills = new SyncVector();
    public SyncVector buffs = new SyncVector();
    public Player target;
    public Entity targetMonster;
    public Player targetPlayer;
    public Drop pickupTarget;
    public TargetEntry[] targets;
    public Object guard;
    public SpeechBubble speechBubble;
    public Player anchor;
    public Player fallback;
    public Object rider;
    public FrameSet animation;
    public int lastDamage;
    public int hitTicks;
    /** The skill effects playing on this player. */
    public EntityList skillEffects = new EntityList();

    public static Player current()
    {
        // Created on first call; every later call returns the same instance.
        if (local == null)
        {
            local = new Player();
        }
        return local;
    }

    /** Walks the user's character to the point and tells the server. */
    public static void moveTo(int x, int y)
    {
        Player me = current();
        // The position is set locally before the server is told.
        me.x = x;
        me.y = y;
        me.stamp = System.currentTimeMillis();
        Controller.instance().move(x, y);
    }

    public static boolean canReach(int x, int y)
    {
        // Only negative coordinates are refused.
        return x >= 0 && y >= 0;
    }

    public static Item itemAt(int index)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Item item = (Item) items.elementAt(i);
            if (item.index == index)
            {
                return item;
            }
        }
        return null;
    }

    public static Item findItemSlot(int itemId)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Item item = (Item) items.elementAt(i);
            // Slots with a count of 0 are skipped, so an emptied stack counts as not held.
            if (item.def.id == itemId && item.count > 0)
            {
                return item;
            }
        }
        return null;
    }

    public static boolean hasItem(int itemId)
    {
        return findItemSlot(itemId) != null;
    }

    public static int itemIndex(int itemId)
    {
        Item item = findItemSlot(itemId);
        // -1 when the item is not held.
        return item == null ? -1 : item.index;
    }

    public static int countItem(int itemId)
    {
        Item item = findItemSlot(itemId);
        return item == null ? 0 : item.count;
    }

    /** HP potions left. */
    public static int getPotionCount()
    {
        return countItem(16);
    }

    public static Notice findNotice(int kind)
    {
        for (int i = 0; i < notices.size(); i++)
        {
            Notice notice = (Notice) notices.elementAt(i);
            if (notice.kind == kind)
            {
                return notice;
            }
        }
        return null;
    }

    public FrameSet getDefaultFrameSet(byte type)
    {
        // Negative types map to 0 and the rest wrap, e.g. with 10 frame sets, type 13 gives set 3.
        return GameWorld.frameSets[type < 0 ? 0 : type % GameWorld.frameSets.length];
    }

    /** Casts the skill: a buff on oneself, a revive on the chosen player, else on the targets sent. */
    public void sendAction(Skill skill, int mode)
    {
        if (skill == null)
        {
            return;
        }
        // Category 2 is a self cast, category 4 a revive, and any other category an attack.
        if (skill.info.category == 2)
        {
            Controller.instance().castSkill();
        }
        else if (skill.info.category == 4)
        {
            Controller.instance().reviveTarget();
        }
        else
        {
            Controller.instance().attackTargets();
        }
    }

    /** Uses a potion: item 16 heals, 17 restores mana. */
    public void useItemId(int itemId)
    {
        Controller.instance().useItemId(itemId);
    }

    public int lightningColor()
    {
        return 11188220;
    }

    public int halfWidth()
    {
        return width / 2;
    }

    public int halfHeight()
    {
        return height / 2;
    }

    public void onHit(int damage, int effect, boolean fromPlayer, int skillId)
    {
        lastDamage = damage;
        // The damage number shows for 10 update() calls.
        hitTicks = 10;
    }

    public void detach()
    {
        anchor = null;
    }

    public void onReleased()
    {
        releasable = false;
    }

    public boolean isVisible()
    {
        return GameState.isOnScreen(x, y);
    }

    public void update()
    {
        if (hitTicks > 0)
        {
            hitTicks--;
        }
        skillEffects.update((byte) 0, status);
        if (rider instanceof SpringFollower)
        {
            ((SpringFollower) rider).follow();
        }
    }

    public void paint(Painter canvas)
    {
        skillEffects.paintOverlay(canvas, x, y);
        canvas.setColor(this == current() ? 0x3399FF : 0x33CC66);
        // With the default 20 by 40 size, the body is a 10 by 20 box from (x - 5, y - 20).
        canvas.fillRect(x - width / 4, y - height / 2, width / 2, height / 2);
        canvas.setColor(0xFF0000);
        // The HP bar is 24 pixels at full HP, e.g. 30 of 120 HP gives 6 pixels. With maxHp 0 the
        // width is 0.
        canvas.fillRect(x - 12, y - height / 2 - 6, maxHp > 0 ? 24 * hp / maxHp : 0, 3);
        Fonts.labelFont.drawString(canvas, name, x, y - nameOffset, 2);
        skillEffects.paint(canvas, x, y);
        // The rider is read once, so the type check and the paint use the same object.
        Object follower = rider;
        if (follower instanceof SpringFollower)
        {
            ((SpringFollower) follower).paint(canvas);
        }
        if (hitTicks > 0)
        {
            // With height 40 the number starts at y - 40 and sinks one pixel per update to y - 31.
            Fonts.numberFont.drawString(canvas, "-" + lastDamage, x + 14, y - height / 2 - 10 - hitTicks, 2, 0xFF3333);
        }
    }
}
