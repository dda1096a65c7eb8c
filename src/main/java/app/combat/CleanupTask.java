package app.combat;

public final class CleanupTask implements Runnable {

    private final int value;

    CleanupTask(int v) {
        this.value = v;
    }

    @Override
    public final void run() {
        // Failures in perform are printed, not rethrown, so the refresh and busy reset below still
        // run.
        try {
            Engine.loadSlot(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        if (SocketClient.getInstance().connected) {
            Assets.getInstance().reload();
        }

        MainCanvas.refresh();
        MainCanvas.busy = false;
    }
}
