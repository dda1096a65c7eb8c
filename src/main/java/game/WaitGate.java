package game;

// Wait gates for synchronization between threads during game automation. Each gate pauses the calling thread until it is signalled or times out.
public final class WaitGate {

    private static boolean paused;
    public static boolean shortWaitPending;
    private static boolean transitionPending;
    private static boolean loadPending;
    private static boolean savePending;
    private static boolean syncPending;
    private static boolean menuPending;
    private static boolean dialogPending;
    private static boolean indefinitePending;

    public static boolean cancelled;
    /** While set, a player coming near wakes a pending short wait. */
    public static boolean enabled = false;
    private static boolean connectPending;
    private static boolean progressPending;
    private static boolean mapPending;
    private static boolean respawnPending;
    private static boolean reconnectPending;
    private static boolean shopPending;
    /**
     * Every gate waits and signals on this one monitor. Any signal wakes every waiting thread, and
     * a waiter cannot tell which signal woke it.
     */
    private static Object monitor;
    private static int lastTargetCount;

    /**
     * This creates the monitor. It must run before any wait or signal, since they all lock on it.
     */
    public static void initFlags() {
        paused = false;
        cancelled = false;
        shortWaitPending = false;
        transitionPending = false;
        loadPending = false;
        savePending = false;
        syncPending = false;
        menuPending = false;
        dialogPending = false;
        indefinitePending = false;
        connectPending = false;
        progressPending = false;
        mapPending = false;
        respawnPending = false;
        reconnectPending = false;
        shopPending = false;
        monitor = new Object();
    }

    /**
     * Blocks for at most 2 s. resume ends the wait early.
     */
    public static void pause() {
        synchronized (monitor) {
            paused = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    /**
     * A signal with no matching wait pending does nothing. The flag is cleared only after the
     * notify.
     */
    public static void resume() {
        if (paused) {
            synchronized (monitor) { monitor.notifyAll(); }
            paused = false;
        }
    }

    /**
     * Returns true when woken before 500 ms pass and false on timeout. An interrupt is swallowed,
     * so an interrupted wait also counts as an early wake.
     */
    public static boolean waitShort() {
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            shortWaitPending = true;
            try { monitor.wait(500L); } catch (Exception e) {}
        }
        return System.currentTimeMillis() - start < 500L;
    }

    public static void wakeShort() {
        if (shortWaitPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            shortWaitPending = false;
        }
    }

    public static void waitForTransition() {
        synchronized (monitor) {
            transitionPending = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    public static void signalTransition() {
        if (transitionPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            transitionPending = false;
        }
    }

    public static void waitForLoad() {
        synchronized (monitor) {
            loadPending = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    public static void signalLoad() {
        if (loadPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            loadPending = false;
        }
    }

    /**
     * There is no timeout. Only a notifyAll on the monitor ends this wait, whether from this gate,
     * another gate's signal or resetAll. The flag is set under the monitor, so signalForever
     * cannot come between it and the wait.
     */
    public static void waitForever() {
        synchronized (monitor) {
            indefinitePending = true;
            try { monitor.wait(); } catch (Exception e) {}
        }
    }

    public static void signalForever() {
        if (indefinitePending) {
            synchronized (monitor) { monitor.notifyAll(); }
            indefinitePending = false;
        }
    }

    public static void waitForSave() {
        synchronized (monitor) {
            savePending = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    public static void signalSave() {
        if (savePending) {
            synchronized (monitor) { monitor.notifyAll(); }
            savePending = false;
        }
    }

    public static void waitForSync() {
        synchronized (monitor) {
            syncPending = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    public static void signalSync() {
        if (syncPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            syncPending = false;
        }
    }

    public static void waitForMenu() {
        synchronized (monitor) {
            menuPending = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    public static void signalMenu() {
        if (menuPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            menuPending = false;
        }
    }

    public static void waitForDialog() {
        synchronized (monitor) {
            dialogPending = true;
            try { monitor.wait(2000L); } catch (Exception e) {}
        }
    }

    public static void signalDialog() {
        if (dialogPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            dialogPending = false;
        }
    }

    /**
     * Returns true only when woken within 7 s.
     */
    public static boolean waitForConnect() {
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            connectPending = true;
            try { monitor.wait(7000L); } catch (Exception e) {}
        }
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void signalConnect() {
        if (connectPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            connectPending = false;
        }
    }

    /**
     * Records activeSkill.rank before waiting up to 3 s. It returns true when the rank has risen
     * or activeSkill is null. For example, a rank of 2 must become 3 or more.
     */
    public static boolean waitForProgress() {
        lastTargetCount = AutoBot.activeSkill != null ? AutoBot.activeSkill.rank : 0;
        synchronized (monitor) {
            progressPending = true;
            try { monitor.wait(3000L); } catch (Exception e) {}
        }
        return AutoBot.activeSkill == null || AutoBot.activeSkill.rank > lastTargetCount;
    }

    public static void signalProgress() {
        if (progressPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            progressPending = false;
        }
    }

    public static void waitForMapLoad() {
        synchronized (monitor) {
            mapPending = true;
            try { monitor.wait(3000L); } catch (Exception e) {}
        }
    }

    public static void signalMapLoad() {
        if (mapPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            mapPending = false;
        }
    }

    public static boolean waitForRespawn() {
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            respawnPending = true;
            try { monitor.wait(5000L); } catch (Exception e) {}
        }
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void signalRespawn() {
        if (respawnPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            respawnPending = false;
        }
    }

    /**
     * A set timedOut flag is consumed and the method returns false, however long the wait took.
     */
    public static boolean waitForReconnect() {
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            reconnectPending = true;
            try { monitor.wait(20000L); } catch (Exception e) {}
        }
        if (Session.timedOut) {
            Session.timedOut = false;
            return false;
        }
        return System.currentTimeMillis() - start < 20000L;
    }

    public static void signalReconnect() {
        if (reconnectPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            reconnectPending = false;
        }
    }

    public static void waitForShop() {
        synchronized (monitor) {
            shopPending = true;
            try { monitor.wait(500L); } catch (Exception e) {}
        }
    }

    public static void signalShop() {
        if (shopPending) {
            synchronized (monitor) { monitor.notifyAll(); }
            shopPending = false;
        }
    }

    /**
     * Every required name must be on the teammate list and have a player within 100 of the current
     * player. An empty required list returns true.
     */
    public static boolean teammatesNearby() {
        for (int n = 0; n < GameScreen.requiredNames.size(); n++) {
            String name = (String) GameScreen.requiredNames.elementAt(n);
            boolean found = false;
            for (int k = 0; k < GameWorld.teammates.size(); k++) {
                Teammate t = (Teammate) GameWorld.teammates.elementAt(k);
                if (t.name.equals(name)) {
                    if (t.player == null || MathUtil.distance(Player.current().x, Player.current().y, t.player.x, t.player.y) > 100) {
                        return false;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Checks only that each name is present. The player may be null.
     */
    public static boolean teammatesPresent() {
        for (int n = 0; n < GameScreen.requiredNames.size(); n++) {
            String name = (String) GameScreen.requiredNames.elementAt(n);
            boolean found = false;
            for (int k = 0; k < GameWorld.teammates.size(); k++) {
                Teammate t = (Teammate) GameWorld.teammates.elementAt(k);
                if (t.name.equals(name)) {
                    found = true;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * Returns at once without a session. Polling every 2 s can overshoot timeoutMs by up to 2 s.
     */
    public static void waitForNearbyTeammates(long timeoutMs) {
        if (GameScreen.session == null) return;
        long start = System.currentTimeMillis();
        while (!teammatesNearby() && System.currentTimeMillis() - start < timeoutMs) {
            Sleeper.sleep(2000L);
        }
    }

    /**
     * Each required name needs a teammate with a non-null player. The method gives up after 300000
     * ms (5 minutes).
     */
    public static void waitForAllTeammates() {
        if (GameScreen.session == null) return;
        long start = System.currentTimeMillis();
        while (true) {
            boolean allFound = true;
            for (int n = 0; n < GameScreen.requiredNames.size() && allFound; n++) {
                String name = (String) GameScreen.requiredNames.elementAt(n);
                boolean found = false;
                for (int k = 0; k < GameWorld.teammates.size(); k++) {
                    Teammate t = (Teammate) GameWorld.teammates.elementAt(k);
                    if (t.name.equals(name)) {
                        found = true;
                        if (t.player == null) allFound = false;
                        break;
                    }
                }
                if (!found) allFound = false;
            }
            if (allFound) return;
            if (System.currentTimeMillis() - start >= 300000L) return;
            Sleeper.sleep(2000L);
        }
    }

    /**
     * Gives up after 60000 ms (60 s) even if names are still missing.
     */
    public static void waitForTeammatesPresent() {
        if (GameScreen.session == null) return;
        long start = System.currentTimeMillis();
        while (!teammatesPresent()) {
            if (System.currentTimeMillis() - start >= 60000L) return;
            Sleeper.sleep(2000L);
        }
    }

    /**
     * Wakes every waiter first, then clears all the flags. The monitor is kept, so the gates stay
     * usable. GameMap is reset as well.
     */
    public static void resetAll() {
        synchronized (monitor) { monitor.notifyAll(); }
        shortWaitPending = false;

        transitionPending = false;
        loadPending = false;
        savePending = false;
        syncPending = false;
        menuPending = false;
        indefinitePending = false;
        paused = false;
        dialogPending = false;
        cancelled = false;
        connectPending = false;
        progressPending = false;
        mapPending = false;
        respawnPending = false;
        reconnectPending = false;
        shopPending = false;
        GameMap.dirty = false;

        GameMap.reset();
    }

    /**
     * Forgets every pending wait, so that signals meant for them are not taken by later waits.
     */
    public static void clearPending() {
        shortWaitPending = false;
        transitionPending = false;
        loadPending = false;
        savePending = false;
        syncPending = false;
        menuPending = false;
        dialogPending = false;
        progressPending = false;
        mapPending = false;
        respawnPending = false;
        shopPending = false;
    }

    /**
     * Sets the monitor to null, so initFlags must run again before any wait or signal.
     */
    public static void disposeState() {
        paused = false;
        cancelled = false;
        shortWaitPending = false;
        transitionPending = false;
        loadPending = false;
        savePending = false;
        syncPending = false;
        menuPending = false;
        dialogPending = false;
        indefinitePending = false;
        connectPending = false;
        progressPending = false;
        mapPending = false;
        respawnPending = false;
        reconnectPending = false;
        shopPending = false;
        monitor = null;
        lastTargetCount = 0;
    }

    static {
        // initClass runs initFlags, so the monitor exists once the class is loaded.
        Startup.setup(49);
        initClass();
    }
    
    public static void initClass() {
        Startup.setup(38);
        initFlags();
    }
    
    /**
     * Does the same as disposeState: initFlags is needed again before the gates are used.
     */
    public static void clearStatics() {
        
        // Reset all boolean wait gate flags to false
        paused = false;        
        cancelled = false;
        shortWaitPending = false;
        transitionPending = false;
        loadPending = false;
        savePending = false;
        syncPending = false;
        menuPending = false;
        dialogPending = false;
        indefinitePending = false;
        connectPending = false;
        progressPending = false;
        mapPending = false;
        respawnPending = false;
        reconnectPending = false;
        shopPending = false;
               
        // Reset state
        monitor = null;
        lastTargetCount = 0;
    }
    
}
