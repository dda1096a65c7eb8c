package app.combat;

/**
 * Runs on its own thread; busy stays true from the map packet until the end of run.
 */
public final class MapLoadTask implements Runnable {

    private final int zone;

    MapLoadTask(int zone) {
        this.zone = zone;
    }

    @Override
    public final void run() {
        // Failures in the load are printed, not rethrown, so the refresh and busy reset below still
        // run.
        try {
            Engine.loadSlot(zone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        // The reload happens only while the socket is still connected.
        if (SocketClient.getInstance().connected) {
            Assets.getInstance().reload();
        }

        MainCanvas.refresh();
        // busy is cleared last, after the repaint has been asked for.
        MainCanvas.busy = false;
    }
}
