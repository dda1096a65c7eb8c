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
            GameCore.perform(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        if (GameContext.getInstance().connected) {
            Audio.getInstance().resume();
        }

        GameCanvas.refresh();
        GameCanvas.busy = false;
    }
}
