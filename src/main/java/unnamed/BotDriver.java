package unnamed;

/**
 * The bot driver: its thread runs the chosen mode's runStep until the mode is stopped, finished
 * or skipped. Also holds the party followed by the modes and the skill bonus overrides.
 */
public final class BotDriver implements Runnable {
    public static BotDriver instance;
    public static GameTask task;
    private static Thread thread;
    public static Object party;
    public static SyncVector partyNames = new SyncVector();
    public static boolean hasBonusValue;
    public static boolean hasBonusCost;
    public static boolean hasBonusRange;
    public static int bonusValue;
    public static int bonusCost;
    public static int bonusRange;
    private final GameTask runTask;

    private BotDriver(GameTask runTask) {
        this.runTask = runTask;
    }

    public static void startTask(GameTask next) {
        // The old thread leaves its loop once task no longer equals its own, after the step it is
        // running.
        stopTask();
        task = next;
        instance = new BotDriver(next);
        thread = new Thread(instance);
        thread.start();
    }

    public static void stopTask() {
        task = null;
        instance = null;
        if (thread != null) {
            // The loop ends on the changed task, not on the interrupt itself.
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * The mode reached its goal.
     */
    public static void finishTask() {
        // The task is read before stopTask clears it.
        Assets.showMessage(task == null ? "" : task.toString() + " OK");
        stopTask();
    }

    /**
     * The mode cannot run in the present state and hands control back.
     */
    public static void skipTask() {
        stopTask();
    }

    public final void run() {
        // Runs only while its own task is still the current one. A newer startTask or a stop ends
        // it.
        while (task == this.runTask) {
            try {
                // While disconnected, steps are skipped, not queued, and the loop keeps polling
                // every 200 ms.
                if (ServerConnection.getInstance().connected) {
                    this.runTask.runStep();
                }
            } catch (Exception e) {
                // A failing step is logged and the mode goes on.
                e.printStackTrace();
            }
            Sleeper.sleep(200L);
        }
    }
}
