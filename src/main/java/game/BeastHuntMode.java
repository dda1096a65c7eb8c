package game;

/**
 * Hunts one monster type (the beast of the partner's boss phase) on a given map and zone.
 */
public final class BeastHuntMode extends AutoBot
{
    public int monsterId;

    public BeastHuntMode(int monsterId, int mapId, int area)
    {
        resetState();
        this.monsterId = monsterId;
        this.targetId = mapId;
        this.areaIndex = area;
    }

    protected final void performCycle()
    {
        if (isCurrentInvalid())
        {
            handleRespawn(true);
            return;
        }
        // Unlike AutoRoute, the zone must match exactly; until both match the bot keeps
        // travelling.
        if (targetId == GameMap.currentMapId && areaIndex == GameMap.currentZone)
        {
            tick(monsterId, -1);
            return;
        }
        handleAction(targetId, areaIndex, -1, -1);
    }

    public final String toString()
    {
        return "Đánh thần thú";
    }
}
