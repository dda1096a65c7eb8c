/*
 * Lets threads block for game events through pairs of static wait and wake methods that share one
 * monitor. Each wait sets its own flag and waits with a timeout, except waitPaused, which has
 * none; each wake notifies only if its flag is set and then clears it. Since every pair uses the
 * same lock, any wake rouses all waiters, and their own flags stay set. The boolean waits report
 * whether they ended before their timeout. Other methods poll until the required party members are
 * present or nearby.
 */
package app.combat;

public final class WaitGate {
	private static boolean mainWaiting;
	/**
	 * Cleared by the reset methods here and never set by them.
	 */
	public static boolean interrupted;
	/** Whether a new enemy player nearby stops the bot for a wait. */
	public static boolean alertEnabled;
	public static boolean pollWaiting;
	private static boolean hitWaiting;
	private static boolean loadWaiting;
	private static boolean spawnWaiting;
	private static boolean menuWaiting;
	private static boolean syncWaiting;
	private static boolean saveWaiting;
	private static boolean pausedWaiting;
	private static boolean pingWaiting;
	private static boolean targetWaiting;
	private static boolean resumeWaiting;
	private static boolean netWaiting;
	private static boolean dialogWaiting;
	private static boolean idleWaiting;
	/**
	 * Created by resetFlags. clearAll and staticReset set it to null, so waits and wakes need
	 * resetFlags to run again first.
	 */
	private static Object lock;
	/**
	 * maxCharges of the active skill when waitTargetChange began.
	 */
	private static int lastCount;

	public static void resetFlags() {
		mainWaiting = false;
		interrupted = false;
		pollWaiting = false;
		hitWaiting = false;
		loadWaiting = false;
		spawnWaiting = false;
		saveWaiting = false;
		syncWaiting = false;
		menuWaiting = false;
		pausedWaiting = false;
		pingWaiting = false;
		targetWaiting = false;
		resumeWaiting = false;
		netWaiting = false;
		dialogWaiting = false;
		idleWaiting = false;
		lock = new Object();
	}

	/**
	 * Returns after a wake on the lock or after 2 s, without saying which.
	 */
	public static void waitMain() {
		synchronized (lock) {
			mainWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeMain() {
		// The flag is read outside the lock, so a wake before the wait has set it is lost.
		if (mainWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			mainWaiting = false;
		}
	}

	public static boolean waitPoll() {
		long start = System.currentTimeMillis();
		synchronized (lock) {
			pollWaiting = true;
			try {
				lock.wait(500L);
			} catch (Exception _ex) {
			}
		}
		// True when the wait ended within 500 ms, which a notify on the lock causes.
		return System.currentTimeMillis() - start < 500L;
	}

	public static void wakePoll() {
		if (pollWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pollWaiting = false;
		}
	}

	public static void waitHit() {
		synchronized (lock) {
			hitWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeHit() {
		if (hitWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			hitWaiting = false;
		}
	}

	public static void waitLoad() {
		synchronized (lock) {
			loadWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeLoad() {
		if (loadWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			loadWaiting = false;
		}
	}

	public static void waitPaused() {
		synchronized (lock) {
			pausedWaiting = true;
			try {
				// No timeout: stays blocked until some wake calls notifyAll.
				lock.wait();
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakePaused() {
		if (pausedWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pausedWaiting = false;
		}
	}

	public static void waitSpawn() {
		synchronized (lock) {
			spawnWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeSpawn() {
		if (spawnWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			spawnWaiting = false;
		}
	}

	public static void waitSave() {
		synchronized (lock) {
			saveWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeSave() {
		if (saveWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			saveWaiting = false;
		}
	}

	public static void waitSync() {
		synchronized (lock) {
			syncWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeSync() {
		if (syncWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			syncWaiting = false;
		}
	}

	public static void waitMenu() {
		synchronized (lock) {
			menuWaiting = true;
			try {
				lock.wait(2000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeMenu() {
		if (menuWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			menuWaiting = false;
		}
	}

	public static boolean waitPing() {
		long start = System.currentTimeMillis();
		synchronized (lock) {
			pingWaiting = true;
			try {
				lock.wait(7000L);
			} catch (Exception _ex) {
			}
		}
		// Same elapsed-time test as waitPoll, with a 7 s limit.
		return System.currentTimeMillis() - start < 7000L;
	}

	public static void wakePing() {
		if (pingWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pingWaiting = false;
		}
	}

	public static boolean waitTargetChange() {
		// No active skill gives a snapshot of 0.
		lastCount = BotBase.activeSkill != null ? BotBase.activeSkill.maxCharges : 0;
		synchronized (lock) {
			targetWaiting = true;
			try {
				lock.wait(3000L);
			} catch (Exception _ex) {
			}
		}
		// True when the active skill is gone or its charges rose, e.g. 2 before and 3 after.
		return BotBase.activeSkill == null || BotBase.activeSkill.maxCharges > lastCount;
	}

	public static void wakeTarget() {
		if (targetWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			targetWaiting = false;
		}
	}

	public static void waitResume() {
		synchronized (lock) {
			resumeWaiting = true;
			try {
				lock.wait(3000L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeResume() {
		if (resumeWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			resumeWaiting = false;
		}
	}

	public static boolean waitNet() {
		long start = System.currentTimeMillis();
		synchronized (lock) {
			netWaiting = true;
			try {
				lock.wait(5000L);
			} catch (Exception _ex) {
			}
		}
		return System.currentTimeMillis() - start < 5000L;
	}

	public static void wakeNet() {
		if (netWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			netWaiting = false;
		}
	}

	public static boolean waitDialog() {
		long start = System.currentTimeMillis();
		synchronized (lock) {
			dialogWaiting = true;
			try {
				lock.wait(20000L);
			} catch (Exception _ex) {
			}
		}
		// A cancelled dialog counts as failure even if woken in time, and the flag is consumed.
		if (DialogState.cancelled) {
			DialogState.cancelled = false;
			return false;
		}
		return System.currentTimeMillis() - start < 20000L;
	}

	public static void wakeDialog() {
		if (dialogWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			dialogWaiting = false;
		}
	}

	public static void waitIdle() {
		synchronized (lock) {
			idleWaiting = true;
			try {
				lock.wait(500L);
			} catch (Exception _ex) {
			}
		}
	}

	public static void wakeIdle() {
		if (idleWaiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
			idleWaiting = false;
		}
	}

	/**
	 * Every required name needs an invite whose inviter exists and is within 100; only the first
	 * invite per name is checked, and an empty list gives true.
	 */
	public static boolean allRequiredNearby() {
		for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
			String name = (String) BotConfig.requiredNames.elementAt(i);
			boolean found = false;
			for (int j = 0; j < Assets.invites.size(); j++) {
				PartyInvite inv = (PartyInvite) Assets.invites.elementAt(j);
				if (inv.inviterName.equals(name)) {
					found = true;
					if (inv.inviter == null || Geometry.distance(Actor.getSelf().x, Actor.getSelf().y, inv.inviter.x, inv.inviter.y) > 100) return false;
					break;
				}
			}
			if (!found) return false;
		}
		return true;
	}

	public static boolean allRequiredPresent() {
		for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
			String name = (String) BotConfig.requiredNames.elementAt(i);
			boolean found = false;
			for (int j = 0; j < Assets.invites.size(); j++) {
				if (((PartyInvite) Assets.invites.elementAt(j)).inviterName.equals(name)) {
					found = true;
					break;
				}
			}
			if (!found) return false;
		}
		return true;
	}

	public static void waitUntilNearby(long timeoutMs) {
		// Without a session there is no party to wait for.
		if (BotConfig.session == null) return;
		long start = System.currentTimeMillis();
		while (!allRequiredNearby() && System.currentTimeMillis() - start < timeoutMs) ThreadUtil.sleep(2000L);
	}

	public static void waitUntilReady() {
		if (BotConfig.session == null) return;
		long start = System.currentTimeMillis();
		while (true) {
			boolean allReady = true;
			for (int i = 0; i < BotConfig.requiredNames.size(); i++) {
				String name = (String) BotConfig.requiredNames.elementAt(i);
				boolean found = false;
				for (int j = 0; j < Assets.invites.size(); j++) {
					PartyInvite inv = (PartyInvite) Assets.invites.elementAt(j);
					if (inv.inviterName.equals(name)) {
						found = true;
						if (inv.inviter == null) allReady = false;
						break;
					}
				}
				if (!found) allReady = false;
			}
			// Gives up after 300000 ms, five minutes, even if some members never showed.
			if (allReady || System.currentTimeMillis() - start >= 300000L) return;
			ThreadUtil.sleep(2000L);
		}
	}

	public static void waitUntilPresent() {
		if (BotConfig.session == null) return;
		long start = System.currentTimeMillis();
		while (!allRequiredPresent() && System.currentTimeMillis() - start < 60000L) ThreadUtil.sleep(2000L);
	}

	/**
	 * Wakes every waiter, clears all flags but keeps the lock and lastCount, then clears
	 * Engine.busy and stops the engine.
	 */
	public static void notifyAndReset() {
		synchronized (lock) {
			lock.notifyAll();
		}
		pollWaiting = false;
		hitWaiting = false;
		loadWaiting = false;
		spawnWaiting = false;
		saveWaiting = false;
		syncWaiting = false;
		pausedWaiting = false;
		mainWaiting = false;
		menuWaiting = false;
		interrupted = false;
		pingWaiting = false;
		targetWaiting = false;
		resumeWaiting = false;
		netWaiting = false;
		dialogWaiting = false;
		idleWaiting = false;
		Engine.busy = false;
		Engine.stop();
	}

	public static void clearAll() {
		mainWaiting = false;
		interrupted = false;
		pollWaiting = false;
		hitWaiting = false;
		loadWaiting = false;
		spawnWaiting = false;
		saveWaiting = false;
		syncWaiting = false;
		menuWaiting = false;
		pausedWaiting = false;
		pingWaiting = false;
		targetWaiting = false;
		resumeWaiting = false;
		netWaiting = false;
		dialogWaiting = false;
		idleWaiting = false;
		lock = null;
		lastCount = 0;
	}

	public static void initStatics() {
		// Mode 38 is set before the lock is created.
		Settings.setMode(38);
		resetFlags();
	}

	public static void staticReset() {
		mainWaiting = false;
		interrupted = false;
		pollWaiting = false;
		hitWaiting = false;
		loadWaiting = false;
		spawnWaiting = false;
		saveWaiting = false;
		syncWaiting = false;
		menuWaiting = false;
		pausedWaiting = false;
		pingWaiting = false;
		targetWaiting = false;
		resumeWaiting = false;
		netWaiting = false;
		dialogWaiting = false;
		idleWaiting = false;
		lock = null;
		lastCount = 0;
	}

	static {
		// Runs when the class loads, so the lock exists before any first wait.
		Settings.setMode(49);
		initStatics();
	}
}
