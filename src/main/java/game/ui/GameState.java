package game.ui;

import java.util.Vector;

/**
 * The state of the running bot task and the bot's settings. retry() waits a moment before the task
 * looks at the player's state again.
 */
public final class GameState {

    /**
     * One shared task state; BotController's loop reads its done flag.
     */
    public static GameState current = new GameState();

    public boolean ready;
    public boolean done;

    public static long frameTime = 50L;
    public static long lastScanTime;

    public static Vector targetX = new Vector();
    public static Vector targetY = new Vector();
    /**
     * -1 means no entry chosen; reset() puts it back.
     */
    public static int listIndex = -1;
    public static int cycleIndex;
    public static int[] cycleList = {0};
    public static boolean cycling;
    public static boolean scanMode;

    public static Vector partyNames = new Vector();
    public static Object leader;
    public static String targetName;

    public static int radiusLimit = -1;
    public static int anchorX;
    public static int anchorY;
    public static int rangeLimit = -1;

    public static boolean autoTarget;
    public static boolean idle;
    public static boolean noLoot;

    public static int overrideA;
    public static int overrideB;
    public static int overrideC;
    public static boolean useOverrideA;
    public static boolean useOverrideB;
    public static boolean useOverrideC;

    public static Vector blockedNames = new Vector();
    public static Vector skippedItems = new Vector();

    public static void retry() {
        // Blocks the calling thread for 200 ms.
        Sleeper.sleep(200L);
    }

    public static void complete() {
        current.done = true;
    }

    /**
     * Clears the task's progress but keeps the settings and the blocked and skipped lists.
     */
    public static void reset() {
        listIndex = -1;
        cycleIndex = 0;
        targetName = null;
        leader = null;
        current.done = false;
    }

    public static boolean isBlocked(String name) {
        // Null never counts as blocked.
        return name != null && blockedNames.contains(name);
    }

    public static boolean isLootItem(LootDef def) {
        // Matches def.code boxed as an Integer, so skippedItems must hold Integers.
        return !skippedItems.contains(new Integer(def.code));
    }
}
