/*
 * Coordinates worker threads through one shared monitor, lock: each pause or wait method raises
 * its own flag and sleeps on lock for a fixed time, and the matching release calls notifyAll only
 * when that flag is up, then lowers it. Because every wait uses the same monitor, any release
 * wakes every thread then waiting, whichever method put it there. Several waits report by timing
 * whether they were woken early. lock is created by resetFlags, which the static initializer
 * reaches through initStatics, and clearAndNull and clearStatics set it back to null. The
 * remaining helpers poll the party roster by name against Assets.players.
 */
package unnamed;

public final class ThreadGate {
  public static boolean stopRequested;
  public static boolean probeWaiting;
  private static boolean shortWait;
  private static boolean mediumWait;
  private static boolean slowWait;
  private static boolean lowWait;
  private static boolean tickWait;
  private static boolean sideWait;
  private static boolean chainWait;
  private static boolean idleWait;
  private static boolean longWait;
  private static boolean lootWait;
  private static boolean fightWait;
  private static boolean scanWait;
  private static boolean reconnectWait;
  private static boolean menuWait;
  private static Object lock;
  /**
   * Snapshot of the active skill's useCount taken by waitForNewTarget; 0 when no skill is active
   * or after a clear.
   */
  private static int savedCount;

  /**
   * Lowers every flag and installs a fresh monitor. A thread still waiting on the previous lock
   * object is not reached by notifyAll on the new one, so it returns only on its own timeout.
   */
  public static void resetFlags() {
    shortWait = false;
    stopRequested = false;
    probeWaiting = false;
    mediumWait = false;
    slowWait = false;
    lowWait = false;
    tickWait = false;
    sideWait = false;
    chainWait = false;
    idleWait = false;
    longWait = false;
    lootWait = false;
    fightWait = false;
    scanWait = false;
    reconnectWait = false;
    menuWait = false;
    lock = new Object();
  }

  public static void pauseShort() {
    synchronized(lock) {
      shortWait = true;
      try {
        // Returns after 2 s at most; an interrupt is caught and ignored, and the caller cannot
        // tell a wake-up from a timeout.
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void resumeShort() {
    // Without this flag the notifyAll is skipped, so a release before any pauseShort does nothing.
    // The flag is lowered after the monitor is left.
    if(shortWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      shortWait = false;
    }
  }

  public static boolean probeShort() {
    long start = System.currentTimeMillis();
    synchronized(lock) {
      probeWaiting = true;
      try {
        lock.wait(500L);
      } catch(Exception ignored) {
        ;
      }
    }

    // True means the wait ended before 500 ms, e.g. a releaseProbe 120 ms in; a full timeout gives
    // false. An interrupt or a release aimed at another wait on lock also ends it early and counts
    // as true.
    return System.currentTimeMillis() - start < 500L;
  }

  public static void releaseProbe() {
    if(probeWaiting) {
      synchronized(lock) {
        lock.notifyAll();
      }

      probeWaiting = false;
    }
  }

  public static void pauseMedium() {
    synchronized(lock) {
      mediumWait = true;
      try {
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseMedium() {
    if(mediumWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      mediumWait = false;
    }
  }

  public static void pauseSlow() {
    synchronized(lock) {
      slowWait = true;
      try {
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseSlow() {
    if(slowWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      slowWait = false;
    }
  }

  /**
   * No timeout here, so only a notifyAll on lock ends this wait. The flag is raised and cleared
   * under the lock, so a release that sees it always finds the waiter inside wait().
   */
  public static void pauseIdle() {
    synchronized(lock) {
      idleWait = true;
      try {
        lock.wait();
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseIdle() {
    if(idleWait) {
      synchronized(lock) {
        lock.notifyAll();
        // Unlike the other releases, the flag is lowered while the monitor is still held.
        idleWait = false;
      }
    }
  }

  public static void pauseLow() {
    synchronized(lock) {
      lowWait = true;
      try {
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseLow() {
    if(lowWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      lowWait = false;
    }
  }

  public static void pauseTick() {
    synchronized(lock) {
      tickWait = true;
      try {
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseTick() {
    if(tickWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      tickWait = false;
    }
  }

  public static void pauseSide() {
    synchronized(lock) {
      sideWait = true;
      try {
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseSide() {
    if(sideWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      sideWait = false;
    }
  }

  public static void pauseChain() {
    synchronized(lock) {
      chainWait = true;
      try {
        lock.wait(2000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseChain() {
    if(chainWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      chainWait = false;
    }
  }

  public static boolean waitLongProbe() {
    long start = System.currentTimeMillis();
    synchronized(lock) {
      longWait = true;
      try {
        lock.wait(7000L);
      } catch(Exception ignored) {
        ;
      }
    }

    // 7 s limit; true only when woken sooner, by any notifyAll on lock.
    return System.currentTimeMillis() - start < 7000L;
  }

  public static void releaseLong() {
    if(longWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      longWait = false;
    }
  }

  // true when the active skill's use count went up while waiting
  public static boolean waitForNewTarget() {
    // Taken before the wait so a use made during it shows as a rise, e.g. saved 5 and 6 afterwards
    // gives true. A null active skill is saved as 0 here.
    savedCount = GameTask.activeSkill != null?GameTask.activeSkill.useCount:0;
    synchronized(lock) {
      lootWait = true;
      try {
        lock.wait(3000L);
      } catch(Exception ignored) {
        ;
      }
    }

    // Read after up to 3 s; with no new use the result is false even when woken early, and a null
    // active skill always gives true.
    return GameTask.activeSkill == null || GameTask.activeSkill.useCount > savedCount;
  }

  public static void releaseLoot() {
    if(lootWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      lootWait = false;
    }
  }

  public static void pauseFight() {
    synchronized(lock) {
      fightWait = true;
      try {
        lock.wait(3000L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseFight() {
    if(fightWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      fightWait = false;
    }
  }

  public static boolean waitScan() {
    long start = System.currentTimeMillis();
    synchronized(lock) {
      scanWait = true;
      try {
        lock.wait(5000L);
      } catch(Exception ignored) {
        ;
      }
    }

    return System.currentTimeMillis() - start < 5000L;
  }

  public static void releaseScan() {
    if(scanWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      scanWait = false;
    }
  }

  public static boolean waitReconnect() {
    long start = System.currentTimeMillis();
    synchronized(lock) {
      reconnectWait = true;
      try {
        lock.wait(20000L);
      } catch(Exception ignored) {
        ;
      }
    }

    // A raised BotFlags.stopped wins over timing: it is consumed and the result is false.
    // Otherwise true means woken within 20 s.
    if(BotFlags.stopped) {
      BotFlags.stopped = false;
      return false;
    } else {
      return System.currentTimeMillis() - start < 20000L;
    }
  }

  public static void releaseReconnect() {
    if(reconnectWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      reconnectWait = false;
    }
  }

  public static void pauseMenu() {
    synchronized(lock) {
      menuWait = true;
      try {
        // Shortest of the plain pauses, 500 ms, against 2 s or 3 s for the others.
        lock.wait(500L);
      } catch(Exception ignored) {
        ;
      }
    }
  }

  public static void releaseMenu() {
    if(menuWait) {
      synchronized(lock) {
        lock.notifyAll();
      }

      menuWait = false;
    }
  }

  /**
   * Every name in BotDriver.partyNames must match a player in Assets.players whose actor is
   * present and within distance 100 of the local actor. An empty name list gives true. Only the
   * first player with a matching name is checked.
   */
  public static boolean allPartyNearby() {
    for(int i = 0; i < BotDriver.partyNames.size(); ++i) {
      String name = (String)BotDriver.partyNames.elementAt(i);
      boolean found = false;

      for(int j = 0; j < Assets.players.size(); ++j) {
        RemotePlayer player;
        if((player = (RemotePlayer)Assets.players.elementAt(j)).name.equals(name)) {
          // A matched player with no actor fails just as one too far away does, ending the whole
          // check at once.
          if(player.actor == null || MathUtil.distance(Actor.player().x, Actor.player().y, player.actor.x, player.actor.y) > 100) {
            return false;
          }
          found = true;
          break;
        }
      }

      if(!found) {
        return false;
      }
    }

    return true;
  }

  /**
   * Like allPartyNearby but only requires each name to be listed, with no actor or distance test.
   */
  public static boolean allPartyPresent() {
    for(int i = 0; i < BotDriver.partyNames.size(); ++i) {
      String name = (String)BotDriver.partyNames.elementAt(i);
      boolean found = false;

      for(int j = 0; j < Assets.players.size(); ++j) {
        if(((RemotePlayer)Assets.players.elementAt(j)).name.equals(name)) {
          found = true;
          break;
        }
      }

      if(!found) {
        return false;
      }
    }

    return true;
  }

  /**
   * Does nothing without a party. Polls every 2 s until all are nearby or timeout ms pass, so it
   * can run up to about 2 s past timeout; it returns nothing, so a caller needing the outcome must
   * check again.
   */
  public static void waitForParty(long timeout) {
    if(BotDriver.party != null) {
      long start = System.currentTimeMillis();

      while(!allPartyNearby() && System.currentTimeMillis() - start < timeout) {
        Sleeper.sleep(2000L);
      }

    }
  }

  /**
   * Waits up to 300000 ms, five minutes, for every listed name to appear with a non-null actor,
   * checking every 2 s. Distance is not tested.
   */
  public static void waitForPartyPlaced() {
    if(BotDriver.party != null) {
      long start = System.currentTimeMillis();

      while(true) {
        boolean allPlaced = true;

        for(int i = 0; i < BotDriver.partyNames.size(); ++i) {
          String name = (String)BotDriver.partyNames.elementAt(i);
          boolean found = false;

          for(int j = 0; j < Assets.players.size(); ++j) {
            RemotePlayer player;
            if((player = (RemotePlayer)Assets.players.elementAt(j)).name.equals(name)) {
              found = true;
              if(player.actor == null) {
                allPlaced = false;
              }
              break;
            }
          }

          if(!found) {
            allPlaced = false;
          }
        }

        // Checked after the scan, so a roster already placed returns on the first pass without
        // sleeping.
        if(allPlaced || System.currentTimeMillis() - start >= 300000L) {
          return;
        }

        Sleeper.sleep(2000L);
      }
    }
  }

  /**
   * Same polling as waitForParty with a fixed 60 s limit and the weaker allPartyPresent test.
   */
  public static void waitUntilAllPresent() {
    if(BotDriver.party != null) {
      long start = System.currentTimeMillis();

      while(!allPartyPresent() && System.currentTimeMillis() - start < 60000L) {
        Sleeper.sleep(2000L);
      }

    }
  }

  /**
   * Wakes every thread waiting on lock before lowering the flags, so waiters return at once
   * instead of on timeout; savedCount and the lock object are kept. Ends by clearing Game.paused
   * and calling Game.resume.
   */
  public static void resetAll() {
    synchronized(lock) {
      lock.notifyAll();
    }

    probeWaiting = false;
    mediumWait = false;
    slowWait = false;
    lowWait = false;
    tickWait = false;
    sideWait = false;
    idleWait = false;
    shortWait = false;
    chainWait = false;
    stopRequested = false;
    longWait = false;
    lootWait = false;
    fightWait = false;
    scanWait = false;
    reconnectWait = false;
    menuWait = false;
    Game.paused = false;
    Game.resume();
  }

  /**
   * Lowers every flag, drops the monitor and zeroes savedCount. Until resetFlags runs again, any
   * pause or wait method, and resetAll, throws NullPointerException on synchronized(lock);
   * releases skip the lock only because their flags are now down.
   */
  public static void clearAndNull() {
    shortWait = false;
    stopRequested = false;
    probeWaiting = false;
    mediumWait = false;
    slowWait = false;
    lowWait = false;
    tickWait = false;
    sideWait = false;
    chainWait = false;
    idleWait = false;
    longWait = false;
    lootWait = false;
    fightWait = false;
    scanWait = false;
    reconnectWait = false;
    menuWait = false;
    lock = null;
    savedCount = 0;
  }

  /**
   * Sets the game level to 38 before the flags and monitor are created.
   */
  public static void initStatics() {
    GameSettings.setLevel(38);
    resetFlags();
  }

  /**
   * Same effect as clearAndNull, leaving lock null.
   */
  public static void clearStatics() {
    shortWait = false;
    stopRequested = false;
    probeWaiting = false;
    mediumWait = false;
    slowWait = false;
    lowWait = false;
    tickWait = false;
    sideWait = false;
    chainWait = false;
    idleWait = false;
    longWait = false;
    lootWait = false;
    fightWait = false;
    scanWait = false;
    reconnectWait = false;
    menuWait = false;
    lock = null;
    savedCount = 0;
  }

  static {
    // Runs on class load, so lock exists before the first pause.
    Static.regClass(49);
    initStatics();
  }
}
