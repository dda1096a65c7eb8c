package unnamed;

import java.util.Vector;

/**
 * Where the player is (map, zone) and the travel between maps. The waits end when the packet
 * handler reports the new map through ThreadGate.releaseScan.
 */
public final class Game {
    public static int mapId;
    public static int zoneId;
    public static int safeY = 60;
    public static int coins;
    public static byte variant;
    public static boolean paused;
    public static Vector entries = new Vector();
    public static int[] restrictedMaps = new int[0];

    public static boolean waitForZone() {
        return ThreadGate.waitScan();
    }

    /**
     * The map joins entries and TravelTask asks for it and waits; true once the player is there.
     */
    public static boolean travelTo(int map) {
        Integer id = new Integer(map);
        if (!entries.contains(id)) {
            entries.addElement(id);
        }
        GameState.loading = true;
        new TravelTask(entries.indexOf(id)).run();
        return mapId == map;
    }

    public static boolean isRestrictedMap(int map) {
        for (int i = 0; i < restrictedMaps.length; i++) {
            if (restrictedMaps[i] == map) {
                return true;
            }
        }
        return false;
    }

    /**
     * The map id a fixed-target mode moves on to from this map, -1 for none.
     */
    public static int nextMapOf(int map) {
        return -1;
    }

    public static int groundY(int x, int y) {
        return y;
    }

    /**
     * Asks for the map of this entry and waits for it.
     */
    public static void selectEntry(int index) {
        Controller.get().goMap(((Integer) entries.elementAt(index)).intValue());
        waitForZone();
    }

    /**
     * Drops a map the player has left from entries.
     */
    public static void cleanupSlot(int map) {
        entries.removeElement(new Integer(map));
    }

    public static void releaseResources() {
        Assets.clearWorld();
        BotDriver.stopTask();
    }

    public static void resume() {
        paused = false;
    }
}
