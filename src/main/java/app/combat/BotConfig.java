package app.combat;

/**
 * The bot driver and its settings: the tasks stack up (a task may start another, which ends with
 * stopTask), and the driver thread runs the top one until stopped.
 */
public final class BotConfig implements Runnable {
    public static BotConfig instance = new BotConfig();
    public static BotBase currentTask;
    public static GroupBot groupBot = new GroupBot();
    public static long frameTime = 50L;
    public static long lastMoveTime;
    public static boolean autoTarget;
    public static boolean cycleMode;
    public static boolean pathMode;
    public static boolean disabled;
    public static boolean dryRun;
    public static int pathIndex;
    public static int cycleIndex;
    public static int rangeLimit = -1;
    public static int rangeX;
    public static int rangeY;
    public static int maxRange = -1;
    public static int[] cycleSlots = {0, 1, 2};
    public static SyncVector pathX = new SyncVector();
    public static SyncVector pathY = new SyncVector();
    public static SyncVector requiredNames = new SyncVector();
    public static SyncVector excluded = new SyncVector();
    public static SyncVector tasks = new SyncVector();
    public static String followName;
    public static String targetName;
    public static Object session;
    private static Thread thread;

    /**
     * Pushes the task and makes it current, starting the driver thread if none is running.
     */
    public static synchronized void addTask(BotBase task) {
        tasks.addElement(task);
        currentTask = task;
        // run clears thread when the stack empties, so the next add starts a new driver.
        if(thread == null) {
            thread = new Thread(instance);
            thread.start();
        }
    }

    public static synchronized void stopTask() {
        if(tasks.size() > 0) {
            tasks.removeElementAt(tasks.size() - 1);
        }
        // The task below becomes current again; an empty stack ends the driver on its next turn.
        currentTask = tasks.size() > 0 ? (BotBase)tasks.lastElement() : null;
    }

    public static synchronized void stopAll() {
        tasks.removeAllElements();
        currentTask = null;
    }

    public static void reset() {
        stopAll();
        pathIndex = -1;
        cycleIndex = 0;
    }

    /**
     * The task's round ends and the driver waits a second before the next.
     */
    public static void pause() {
        ThreadUtil.sleep(1000L);
    }

    public static boolean isWaitEnabled() {
        return false;
    }

    public static boolean isExcluded(String name) {
        return name != null && excluded.contains(name);
    }

    public static boolean isExcluded(GroundItemDef def) {
        // Ground items are excluded by an Integer of their item id, names by String; both share
        // the one list.
        return excluded.contains(new Integer(def.itemId));
    }

    @Override
    public final void run() {
        while(true) {
            BotBase task;
            // currentTask is read and thread cleared under the class lock, so an exit cannot race
            // with addTask's null check.
            synchronized(BotConfig.class) {
                if((task = currentTask) == null) {
                    thread = null;
                    return;
                }
            }
            try {
                task.update();
            } catch (Exception e) {
                e.printStackTrace();
                ThreadUtil.sleep(500L);
            }
            ThreadUtil.sleep(frameTime);
        }
    }
}
