/*
 * Clamps a requested map index into GameMap.entries' range, applies it, resumes audio if
 * connected, then clears the loading state.
 */
package game;

public final class IndexClampTask implements Runnable {

    private final int index;

    IndexClampTask(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        int idx = this.index;
        try {
            if (idx < 0) idx = 0;
            // Indices past the end become the last entry: index 9 with 5 entries gives 4.
            if (idx >= GameMap.entries.size()) idx = GameMap.entries.size() - 1;
            GameMap.setIndex(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if (SocketClient.getInstance().connected) {
            Audio.getPlayer().resume();
        }
        GameState.clearState();
        GameState.loading = false;
    }
}
