/*
 * Runnable that plays sound effect 33, sends key 33 through the Controller, and then sends event
 * 33 at (x, y) repeatCount times with a 20 ms pause after each.
 */
package unnamed;

public final class RepeatTask implements Runnable {
    private final int repeatCount;
    private final int x;
    private final int y;

    RepeatTask(final int repeatCount, final int x, final int y) {
        this.repeatCount = repeatCount;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        Assets.playSfx(33);
        Controller.get().sendKey(33);
        for (int i = 0; i < this.repeatCount; ++i) {
            Controller.get().sendEvent(33, this.x, this.y);
            // Any exception from the pause is swallowed, and the loop goes straight on to the next
            // send.
            try {
                Sleeper.sleep(20L);
            }
            catch (Exception ex) {
            }
        }
    }
}
