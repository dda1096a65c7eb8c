package game;

/**
 * Background task that repeats a controller request while the player is alive
 * and the game world is the current screen.
 */
public final class PollTask implements Runnable {
    private final RepeatAction task;

    PollTask(RepeatAction task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // actionRunning stays true for the whole loop, and exceptions are swallowed so the flag is
        // always cleared. Requests are sent 20 ms apart and stop after repeatCount, at zero
        // health, or on leaving GameWorld.
        GameWorld.actionRunning = true;
        int count = 0;
        try {
            while (count < task.repeatCount && Player.current().hp > 0 && GameState.currentBar instanceof GameWorld) {
                Controller.instance().sendAction(task.actionId);
                Sleeper.sleep(20L);
                count++;
            }
        } catch (Exception ex) {
        }
        GameWorld.actionRunning = false;
    }
}
