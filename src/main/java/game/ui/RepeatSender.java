package game.ui;

/**
 * Stops request 33, then sends it with the captured arguments a given number
 * of times, 20 ms apart.
 */
public final class RepeatSender implements Runnable {

    private final int repeats;
    private final int arg1;
    private final int arg2;

    RepeatSender(int repeats, int arg1, int arg2) {
        this.repeats = repeats;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // Both stops run once before the first send, not between repeats.
        Assets.stop(33);
        BotController.get().stop(33);
        // With zero or negative repeats nothing is sent, but the stops still run.
        for (int i = 0; i < repeats; i++) {
            BotController.get().send(33, arg1, arg2);
            // A failed sleep is ignored, and the loop still sends every repeat.
            try {
                Sleeper.sleep(20L);
            } catch (Exception e) {
            }
        }
    }

}
