/*
 * Loads one level as a Runnable task: the requested index is clamped into GameCore.levels, and a
 * failed load is only printed. Afterwards memory is collected, audio stops when the socket is
 * connected, and the canvas leaves its loading state.
 */
package game.ui;

public final class LevelLoader implements Runnable {

    private final int index;

    LevelLoader(final int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            int target = this.index;

            if (target < 0) {
                target = 0;
            }

            if (target >= GameCore.levels.size()) {
                target = GameCore.levels.size() - 1;
            }

            GameCore.loadLevel(target);
        } catch (final Exception failure) {
            failure.printStackTrace();
        }

        System.gc();

        if (SocketManager.getInstance().connected) {
            Audio.getInstance().stop();
        }

        GameCanvas.refresh();
        GameCanvas.loading = false;
    }
}
