package unnamed;

/**
 * The frame time of the canvas loop and the settings of the running bot mode.
 */
public final class FrameTiming {
    public static long frameTime = 80L;
    public static boolean attackPlayers;
    public static boolean disableLoot;
    public static boolean hideSkillEffects;
    public static boolean usePoints;
    public static boolean useZoneList;
    public static int centerX;
    public static int centerY;
    public static int huntRadius = -1;
    public static int lootRadius = -1;
    public static int pointIndex;
    public static int zoneIndex;
    public static int[] zoneList = new int[] { 0 };
    public static SyncVector pointsX = new SyncVector();
    public static SyncVector pointsY = new SyncVector();
    public static SyncVector ignored = new SyncVector();
    public static String leaderName;
    public static long taskStartTime;

    /**
     * Stops the bot; called when the connection is reset.
     */
    public static void stop() {
        BotDriver.stopTask();
    }

    public static boolean isIgnored(String name) {
        return name != null && ignored.contains(name);
    }

    public static boolean shouldPick(ItemTemplate template) {
        return template != null;
    }
}
