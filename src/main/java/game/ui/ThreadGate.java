/*
 * Timed waits and wake-ups for bot threads, all built on one shared monitor, plus polling helpers
 * for party presence. Each waitX sets its flag under lock and waits with a timeout. Each signalX
 * calls notifyAll only while its flag is set and then clears it, so a signal sent before the
 * matching wait has set its flag does nothing. Because every wait shares lock, any notifyAll wakes
 * all waiters, not only the matching kind. releaseAll wakes everyone and clears the flags;
 * clearState and clearStatics drop lock, and resetFlags must create a new one before waits can run
 * again.
 */
package game.ui;

public final class ThreadGate
{
    /**
     * This class only ever clears ready, in releaseAll, the clear methods and resetFlags.
     */
    public static boolean ready;
    public static boolean shortWaiting;
    /** When set, an enemy player coming near wakes every wait. */
    public static boolean enemyAlert;
    /**
     * The single monitor for every wait and signal here; it is replaced by resetFlags and set to
     * null by clearState and clearStatics.
     */
    private static Object lock;
    /**
     * Holds the useCount of the equipped skill as taken by waitTarget.
     */
    private static int savedUseCount;
    private static boolean paused;
    private static boolean navWaiting;
    private static boolean fightWaiting;
    private static boolean lootWaiting;
    private static boolean tradeWaiting;
    private static boolean chatWaiting;
    private static boolean foreverWaiting;
    private static boolean skillWaiting;
    private static boolean longWaiting;
    private static boolean targetWaiting;
    private static boolean friendWaiting;
    private static boolean mapWaiting;
    private static boolean loginWaiting;
    private static boolean restWaiting;

    /**
     * Class initialization builds lock through initStatics, so it exists before any wait or signal.
     */
    static
    {
        Config.setMode(49);
        initStatics();
    }

    /**
     * Waits up to 2 s; resume, any other signal, onEnemyNear or releaseAll can end it sooner.
     */
    public static void pause()
    {
        synchronized (lock)
        {
            paused = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Wakes every waiter but clears no flag, so the matching signals still fire later.
     */
    public static void onEnemyNear()
    {
        synchronized (lock)
        {
            lock.notifyAll();
        }
    }

    public static void resume()
    {
        // The flag is read outside the lock and cleared after it is released.
        if (paused)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            paused = false;
        }
    }

    /**
     * Returns true when woken before 500 ms and false on timeout: woken at 120 ms gives true. An
     * interrupt is swallowed and also counts as an early wake.
     */
    public static boolean waitShort()
    {
        long start = System.currentTimeMillis();
        synchronized (lock)
        {
            shortWaiting = true;
            try
            {
                lock.wait(500L);
            }
            catch (Exception e)
            {
            }
        }
        return System.currentTimeMillis() - start < 500L;
    }

    public static void signalShort()
    {
        if (shortWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            shortWaiting = false;
        }
    }

    public static void waitNav()
    {
        synchronized (lock)
        {
            navWaiting = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalNav()
    {
        if (navWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            navWaiting = false;
        }
    }

    public static void waitFight()
    {
        synchronized (lock)
        {
            fightWaiting = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalFight()
    {
        if (fightWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            fightWaiting = false;
        }
    }

    /**
     * Has no timeout: only a notifyAll on lock, from any signal or from releaseAll, ends it. The
     * flag is set under lock, so a signal finds this thread either waiting or not yet waiting.
     */
    public static void waitForever()
    {
        synchronized (lock)
        {
            foreverWaiting = true;
            try
            {
                lock.wait();
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalForever()
    {
        if (foreverWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                // The flag is cleared inside the lock here, as in signalLogin, unlike the other
                // signals.
                foreverWaiting = false;
            }
        }
    }

    public static void waitLoot()
    {
        synchronized (lock)
        {
            lootWaiting = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalLoot()
    {
        if (lootWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            lootWaiting = false;
        }
    }

    public static void waitTrade()
    {
        synchronized (lock)
        {
            tradeWaiting = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalTrade()
    {
        if (tradeWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            tradeWaiting = false;
        }
    }

    public static void waitChat()
    {
        synchronized (lock)
        {
            chatWaiting = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalChat()
    {
        if (chatWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            chatWaiting = false;
        }
    }

    public static void waitSkill()
    {
        synchronized (lock)
        {
            skillWaiting = true;
            try
            {
                lock.wait(2000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalSkill()
    {
        if (skillWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            skillWaiting = false;
        }
    }

    /**
     * Same pattern as waitShort with a 7 s limit.
     */
    public static boolean waitLong()
    {
        long start = System.currentTimeMillis();
        synchronized (lock)
        {
            longWaiting = true;
            try
            {
                lock.wait(7000L);
            }
            catch (Exception e)
            {
            }
        }
        return System.currentTimeMillis() - start < 7000L;
    }

    public static void signalLong()
    {
        if (longWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            longWaiting = false;
        }
    }

    public static boolean waitTarget()
    {
        savedUseCount = AutoBot.equippedSkill != null ? AutoBot.equippedSkill.useCount : 0;
        synchronized (lock)
        {
            targetWaiting = true;
            try
            {
                lock.wait(3000L);
            }
            catch (Exception e)
            {
            }
        }
        // The result ignores how the wait ended: true when no skill is equipped or its useCount
        // rose during the wait, for example from 5 to 6, and false otherwise.
        return AutoBot.equippedSkill == null || AutoBot.equippedSkill.useCount > savedUseCount;
    }

    public static void signalTarget()
    {
        if (targetWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            targetWaiting = false;
        }
    }

    public static void waitFriend()
    {
        synchronized (lock)
        {
            friendWaiting = true;
            try
            {
                lock.wait(3000L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalFriend()
    {
        if (friendWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            friendWaiting = false;
        }
    }

    /**
     * True only when woken within 5 s.
     */
    public static boolean waitMap()
    {
        long start = System.currentTimeMillis();
        synchronized (lock)
        {
            mapWaiting = true;
            try
            {
                lock.wait(5000L);
            }
            catch (Exception e)
            {
            }
        }
        return System.currentTimeMillis() - start < 5000L;
    }

    public static void signalMap()
    {
        if (mapWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            mapWaiting = false;
        }
    }

    public static boolean waitLogin()
    {
        long start = System.currentTimeMillis();
        synchronized (lock)
        {
            loginWaiting = true;
            try
            {
                lock.wait(20000L);
            }
            catch (Exception e)
            {
            }
        }
        // An expired session overrides a timely wake: the flag is reset and false is returned.
        if (Session.sessionExpired)
        {
            Session.sessionExpired = false;
            return false;
        }
        // With no expired session, true only when woken within 20 s.
        return System.currentTimeMillis() - start < 20000L;
    }

    public static void signalLogin()
    {
        if (loginWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
                loginWaiting = false;
            }
        }
    }

    /**
     * Like waitShort, it waits 500 ms, but it reports nothing.
     */
    public static void waitRest()
    {
        synchronized (lock)
        {
            restWaiting = true;
            try
            {
                lock.wait(500L);
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void signalRest()
    {
        if (restWaiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            restWaiting = false;
        }
    }

    /**
     * Every name in partyNames must match a PartyMember by name, with a loaded player within 100
     * of the local player; an empty name list gives true.
     */
    public static boolean isPartyNearby()
    {
        for (int i = 0; i < GameState.partyNames.size(); i++)
        {
            String name = (String)GameState.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < Assets.partyMembers.size(); j++)
            {
                PartyMember pm;
                if ((pm = (PartyMember)Assets.partyMembers.elementAt(j)).name.equals(name))
                {
                    found = true;
                    if (pm.player == null || TrigMath.distance(Player.get().x, Player.get().y, pm.player.x, pm.player.y) > 100)
                    {
                        return false;
                    }
                    break;
                }
            }
            if (!found)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs only a name match for every listed name; loading and distance are not checked.
     */
    public static boolean isPartyPresent()
    {
        for (int i = 0; i < GameState.partyNames.size(); i++)
        {
            String name = (String)GameState.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < Assets.partyMembers.size(); j++)
            {
                if (((PartyMember)Assets.partyMembers.elementAt(j)).name.equals(name))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing without a leader. It polls every 2 s, so it can run up to 2 s past timeout, and
     * it returns whether or not the party arrived.
     */
    public static void waitPartyNearby(long timeout)
    {
        if (GameState.leader != null)
        {
            long start = System.currentTimeMillis();
            while (!isPartyNearby() && System.currentTimeMillis() - start < timeout)
            {
                Sleeper.sleep(2000L);
            }
        }
    }

    /**
     * Ready means every listed name has a PartyMember with a loaded player. The loop gives up
     * after 300000 ms (5 minutes) and returns either way.
     */
    public static void waitPartyReady()
    {
        if (GameState.leader != null)
        {
            long start = System.currentTimeMillis();
            while (true)
            {
                boolean readyAll = true;
                for (int i = 0; i < GameState.partyNames.size(); i++)
                {
                    String name = (String)GameState.partyNames.elementAt(i);
                    boolean found = false;
                    for (int j = 0; j < Assets.partyMembers.size(); j++)
                    {
                        PartyMember pm;
                        if ((pm = (PartyMember)Assets.partyMembers.elementAt(j)).name.equals(name))
                        {
                            found = true;
                            if (pm.player == null)
                            {
                                readyAll = false;
                            }
                            break;
                        }
                    }
                    if (!found)
                    {
                        readyAll = false;
                    }
                }
                if (readyAll || System.currentTimeMillis() - start >= 300000L)
                {
                    return;
                }
                Sleeper.sleep(2000L);
            }
        }
    }

    /**
     * Same polling as waitPartyNearby, with a fixed 60 s limit and name presence only.
     */
    public static void waitPartyPresent()
    {
        if (GameState.leader != null)
        {
            long start = System.currentTimeMillis();
            while (!isPartyPresent() && System.currentTimeMillis() - start < 60000L)
            {
                Sleeper.sleep(2000L);
            }
        }
    }

    public static void releaseAll()
    {
        synchronized (lock)
        {
            lock.notifyAll();
        }
        // Flags are cleared after the notify and outside the lock. lock and savedUseCount are
        // kept, so waits can be used again straight away.
        shortWaiting = false;
        navWaiting = false;
        fightWaiting = false;
        lootWaiting = false;
        tradeWaiting = false;
        chatWaiting = false;
        foreverWaiting = false;
        paused = false;
        skillWaiting = false;
        ready = false;
        longWaiting = false;
        targetWaiting = false;
        friendWaiting = false;
        mapWaiting = false;
        loginWaiting = false;
        restWaiting = false;
        Game.busy = false;
        Game.reset();
    }

    /**
     * Drops lock: any wait, or releaseAll, then throws NullPointerException until resetFlags makes
     * a new one. clearStatics does the same.
     */
    public static void clearState()
    {
        shortWaiting = false;
        navWaiting = false;
        fightWaiting = false;
        lootWaiting = false;
        tradeWaiting = false;
        chatWaiting = false;
        foreverWaiting = false;
        paused = false;
        skillWaiting = false;
        ready = false;
        longWaiting = false;
        targetWaiting = false;
        friendWaiting = false;
        mapWaiting = false;
        loginWaiting = false;
        restWaiting = false;
        lock = null;
        savedUseCount = 0;
    }

    public static void clearStatics()
    {
        shortWaiting = false;
        navWaiting = false;
        fightWaiting = false;
        lootWaiting = false;
        tradeWaiting = false;
        chatWaiting = false;
        foreverWaiting = false;
        paused = false;
        skillWaiting = false;
        ready = false;
        longWaiting = false;
        targetWaiting = false;
        friendWaiting = false;
        mapWaiting = false;
        loginWaiting = false;
        restWaiting = false;
        lock = null;
        savedUseCount = 0;
    }

    /**
     * Does not reset savedUseCount. A thread still waiting on the old monitor is not woken by
     * signals on the new one and runs until its timeout.
     */
    public static void resetFlags()
    {
        shortWaiting = false;
        navWaiting = false;
        fightWaiting = false;
        lootWaiting = false;
        tradeWaiting = false;
        chatWaiting = false;
        skillWaiting = false;
        foreverWaiting = false;
        ready = false;
        paused = false;
        longWaiting = false;
        targetWaiting = false;
        friendWaiting = false;
        mapWaiting = false;
        loginWaiting = false;
        restWaiting = false;
        lock = new Object();
    }

    /**
     * Run from the static block after Config.setMode(49), so mode 38 is the one left set when
     * class initialization finishes.
     */
    public static void initStatics()
    {
        Config.setMode(38);
        resetFlags();
    }
}
