package app.combat;

import java.util.Vector;

/**
 * The map and zone the player is in, as the packet handler sets them, and the map rules the bots
 * ask about.
 */
public final class Engine {
    public static int currentMap;
    public static int currentZone;
    public static int defaultCursor;
    public static int screenY = 100;
    public static boolean busy;
    /** Player counts of the map's zones. */
    public static Vector slots = new Vector();

    /**
     * Travels to the map (GO_MAP) and waits for it to load; true when the map can be entered.
     */
    public static boolean goToMap(int mapId) {
        // A negative or blocked id is refused before any request is sent.
        if(mapId < 0 || isBlocked(mapId)) {
            return false;
        }
        // Already on the map: no GO_MAP is sent and nothing waits.
        if(mapId != currentMap) {
            GameApi.getInstance().goMap(mapId);
            WaitGate.waitLoad();
        }
        return true;
    }

    /**
     * Waits for the map of the zone just asked for.
     */
    public static void commit() {
        WaitGate.waitLoad();
    }

    public static int findSkillSlot(int mapId) {
        return -1;
    }

    public static boolean isBlocked(int mapId) {
        return false;
    }

    public static boolean isHotkey(int mapId) {
        return false;
    }

    /** The cave maps, where a bot stays on its map whatever the zone. */
    public static boolean isPausedMap(int mapId) {
        // Maps 157, 158 and 159, bounds included.
        return mapId >= 157 && mapId <= 159;
    }

    public static boolean isRestMap(int mapId) {
        return mapId == 1;
    }

    public static boolean isTownMap(int mapId) {
        return mapId == 1;
    }

    /**
     * Applies the loaded zone.
     */
    public static void loadSlot(int zone) {
        currentZone = zone;
    }

    /**
     * Empties the shared lists in place, so anything holding those vectors sees them cleared.
     */
    public static void releaseResources() {
        Assets.mobs.removeAllElements();
        Assets.players.removeAllElements();
        Assets.quests.removeAllElements();
        Assets.sprites.removeAllElements();
        Entity.entities.removeAllElements();
        Assets.topNotice = "";
    }

    public static void stop() {
        busy = false;
    }

    public static int toScreenY(int x, int y) {
        return y;
    }
}
