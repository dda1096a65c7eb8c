package game;

/**
 * Runs the chosen bot mode: one thread calls the mode's performCycle until the mode is cleared
 * or the bot is stopped.
 */
public final class BotController implements Runnable
{
    public static AutoBot current;
    public static BeastHuntMode pendingBeastHunt;
    public static String partnerName;
    public static long frameDelay = 50L;
    public static long cycleDelay = 100L;
    public static boolean useBotDamage;
    public static boolean useBotRange;
    public static boolean useBotManaCost;
    public static int botDamage;
    public static int botRange;
    public static int botManaCost;
    private static Thread thread;
    private static boolean running;

    /**
     * Only one runner thread exists: a live thread picks up the new task instead of a second one
     * starting.
     */
    public static synchronized void setTask(AutoBot task)
    {
        current = task;
        // A thread stopped but still in its sleep carries on with the new task.
        running = true;
        if (thread == null || !thread.isAlive())
        {
            thread = new Thread(new BotController());
            thread.start();
        }
    }

    public static synchronized void clearTask()
    {
        current = null;
    }

    public static synchronized void stop()
    {
        current = null;
        running = false;
        WaitGate.resetAll();
    }

    /** True while a mode is running. */
    public static boolean isReady()
    {
        // False after clearTask even though the thread keeps looping.
        return running && current != null;
    }

    public final void run()
    {
        while (running)
        {
            // Read once so a clearTask from another thread cannot null it in the middle of a
            // cycle.
            AutoBot task = current;
            if (task != null)
            {
                // An exception from one cycle is printed and the loop goes on with the next one.
                try
                {
                    task.performCycle();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Sleeps even with no task, so an idle thread polls every cycleDelay milliseconds.
            Sleeper.sleep(cycleDelay);
        }
    }
}
