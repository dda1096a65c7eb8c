package game;

/**
 * The bot's settings, as chosen on the game screen, and its waypoint path.
 */
public final class GameScreen
{
    public static boolean autoTarget;
    public static boolean usePath;
    public static boolean cycleMode;
    public static boolean suspended;
    public static boolean botPaused;
    public static int cycleSlot;
    public static int targetIndex = -1;
    public static int rangeLimit = -1;
    public static int rangeX;
    public static int rangeY;
    public static int pickupRange = -1;
    public static long lastStart;
    public static int[] cycleAreas = {0, 1, 2};
    public static String targetName;
    public static SyncVector waypointsX = new SyncVector();
    public static SyncVector waypointsY = new SyncVector();
    public static SyncVector requiredNames = new SyncVector();
    public static SyncVector excludedNames = new SyncVector();
    public static Object session;

    public static boolean isExcluded(String name)
    {
        return name != null && excludedNames.contains(name);
    }

    /** Every item is worth picking up. */
    public static boolean isWanted(ItemDef def)
    {
        return def != null;
    }

    /** Ends the running mode. */
    public static void dismiss()
    {
        BotController.clearTask();
    }
}
