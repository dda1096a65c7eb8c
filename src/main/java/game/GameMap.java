package game;

/**
 * The map the player is on: its id and zone as the server last sent them, and the map rules the
 * bot asks about. entries keeps the ids of the maps loaded so far.
 */
public final class GameMap
{
    public static int currentMapId = -1;
    public static int currentZone;
    public static byte variant;
    public static boolean dirty;
    public static int baseY = 100;
    public static int index;
    public static SyncVector entries = new SyncVector();

    public static boolean isTownMap(int mapId)
    {
        return mapId == 1 || mapId == 22;
    }

    public static boolean isCaveMap(int mapId)
    {
        return mapId >= 157 && mapId <= 159;
    }

    public static boolean isSpecialMap(int mapId)
    {
        return mapId >= 139 && mapId <= 148;
    }

    public static boolean isOpenMap(int mapId)
    {
        return isCaveMap(mapId);
    }

    public static boolean isLocked(int mapId)
    {
        return false;
    }

    /** Travels to the map and tells whether the player got there. */
    public static boolean canUse(int mapId)
    {
        // isLocked is always false, so this always sends goMap and then blocks until the map-load
        // wait ends.
        if (isLocked(mapId))
        {
            return false;
        }
        Controller.instance().goMap(mapId);
        WaitGate.waitForMapLoad();
        // True only if the map the server then reported is the one asked for.
        return currentMapId == mapId;
    }

    public static int mapIndex(int mapId)
    {
        return mapId;
    }

    public static int groundY(int x, int y)
    {
        return y;
    }

    /** Waits for the map that the last zone or map request brings. */
    public static void refresh()
    {
        WaitGate.waitForMapLoad();
    }

    /** Called by the packet handler when a map arrives. */
    public static void load(int mapId, int zone)
    {
        currentMapId = mapId;
        currentZone = zone;
        // Each map id is kept once, in the order first loaded.
        if (!entries.contains(new Integer(mapId)))
        {
            entries.addElement(new Integer(mapId));
        }
    }

    public static void reset()
    {
    }

    public static void clearCache()
    {
        entries.removeAllElements();
        index = 0;
    }

    public static void setIndex(int i)
    {
        index = i;
    }

    public static void unload(int mapId)
    {
        // Removal goes by value, so a new Integer matches the stored one.
        entries.removeElement(new Integer(mapId));
    }
}
