package game.ui;

/**
 * Runnable that drops a map the client has left (Game.runTask), then frees memory and resets the
 * screen's task flag.
 */
public final class CleanupTask implements Runnable {

    /**
     * Id of the map left, passed to the game.
     */
    private final int mapId;

    CleanupTask(int mapId) {
        this.mapId = mapId;
    }

    @Override
    public final void run() {
        try {
            // Exceptions are caught so the memory release and flag reset below always run.
            Game.runTask(mapId);
        } catch(Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if(SocketManager.getInstance().connected)
            Assets.getInstance().resync();
        GameCanvas.refresh();
        // Cleared last, after afterTask, so the task counts as running until then.
        GameCanvas.loading = false;
    }
}
