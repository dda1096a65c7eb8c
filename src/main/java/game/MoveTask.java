package game;

/** Walks to a point of a map and zone, then ends. */
public final class MoveTask extends AutoBot
{
    public MoveTask(int mapId, int area, int x, int y)
    {
        resetState();
        this.targetId = mapId;
        this.areaIndex = area;
        this.lastX = x;
        this.lastY = y;
    }

    protected final void performCycle()
    {
        Player me = Player.current();
        if (targetId == GameMap.currentMapId && areaIndex == GameMap.currentZone && me.x == lastX && me.y == lastY)
        {
            BotController.clearTask();
            return;
        }
        handleAction(targetId, areaIndex, lastX, lastY);
    }

    public final String toString()
    {
        return "Di chuyển";
    }
}
