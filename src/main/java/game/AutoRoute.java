package game;

/**
 * Goes through the listed maps and zones, hunting at each until nothing is left to attack, then
 * back to the home map, where it ends.
 */
public final class AutoRoute extends AutoBot
{
    /**
     * mapIds and areaIds are read at the same index, so both need an entry for every step or
     * elementAt throws.
     */
    private SyncVector mapIds;
    private SyncVector areaIds;
    private int homeMap;
    private int step;

    public AutoRoute(int homeMap)
    {
        this(new SyncVector(), new SyncVector(), homeMap);
    }

    public AutoRoute(SyncVector mapIds, SyncVector areaIds, int homeMap)
    {
        resetState();
        this.mapIds = mapIds;
        this.areaIds = areaIds;
        this.homeMap = homeMap;
    }

    protected final void performCycle()
    {
        if (isCurrentInvalid())
        {
            handleRespawn(true);
            return;
        }
        if (step < mapIds.size())
        {
            // Steps run in list order; step only grows, so a finished step is never visited again.
            int mapId = ((Integer) mapIds.elementAt(step)).intValue();
            int area = ((Integer) areaIds.elementAt(step)).intValue();
            // A negative zone matches any zone, so only the map has to match.
            if (mapId != GameMap.currentMapId || area >= 0 && area != GameMap.currentZone)
            {
                // Restarts the idle clock so the five seconds below count from arrival, not from
                // the last fight.
                lastAttackTime = System.currentTimeMillis();
                handleAction(mapId, area, -1, -1);
                return;
            }
            tick(-1, -1);
            // A step ends once lastAttackTime has gone five seconds without being renewed.
            if (System.currentTimeMillis() - lastAttackTime > 5000L)
            {
                step++;
            }
            return;
        }
        // A homeMap of 0 or less ends the route wherever it stands.
        if (homeMap > 0 && GameMap.currentMapId != homeMap)
        {
            handleAction(homeMap, -2, -1, -1);
            return;
        }
        BotController.clearTask();
    }

    public final String toString()
    {
        return "Tự đi";
    }
}
