package game.ui;

/**
 * The world the client is in: map (state), zone, ground level and gold, and the calls that change
 * map or wait for the server to apply a change.
 */
public final class Game {

    public static int state;
    public static int zone;
    public static int groundY = 100;
    public static int gold;
    public static byte mood;
    public static boolean busy;

    /** Asks for the map and waits for it; true once the client is there. */
    public static boolean canUse(int mapId) {
        // Already there: nothing is sent and nothing is waited for.
        if (state == mapId) {
            return true;
        }
        // the map is one of GameCore's levels; LevelLoader asks for it and waits
        Integer id = new Integer(mapId);
        // Each map id is kept once in levels; the loader works from its index.
        if (!GameCore.levels.contains(id)) {
            GameCore.levels.addElement(id);
        }
        GameCanvas.loading = true;
        // The loader runs on the calling thread, not a new one.
        new LevelLoader(GameCore.levels.indexOf(id)).run();
        // Returns false if the client ended up on another map.
        return state == mapId;
    }

    public static boolean isCritical(int mapId) {
        return false;
    }

    public static int slotFor(int mapId) {
        return -1;
    }

    /** Maps are flat: the ground under (x, y) is y. */
    public static int groundHeight(int x, int y) {
        return y;
    }

    /** Waits for the server to answer the zone or map change just sent. */
    public static void flushAction() {
        ThreadGate.waitMap();
    }

    /** Drops a map the client has left from GameCore's levels. */
    public static void runTask(int mapId) {
        // Removes by value (an Integer), not by index.
        GameCore.levels.removeElement(new Integer(mapId));
    }

    /** Drops the world, as when leaving the game. */
    public static void release() {
        Assets.clearWorld();
        GameObject.objects.removeAllElements();
        GameObject.listeners.removeAllElements();
    }

    public static void reset() {
        busy = false;
        release();
    }
}
