/*
 * Runs the selection of an entry from Game.entries, then collects garbage, refreshes assets while
 * connected, resumes the game and clears the loading flag.
 */
package unnamed;

public final class TravelTask
implements Runnable {
    private final int index;

    TravelTask(int n) {
        this.index = n;
    }

    public final void run() {
        try {
            // Clamps the index, e.g. -3 becomes 0, and 9 with 5 entries becomes 4.
            int n = this.index >= 0 ? this.index : 0;
            if (n >= Game.entries.size()) {
                n = Game.entries.size() - 1;
            }
            Game.selectEntry(n);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        System.gc();
        if (ServerConnection.getInstance().connected) {
            Assets.getInstance().refresh();
        }
        GameState.resume();
        GameState.loading = false;
    }
}
