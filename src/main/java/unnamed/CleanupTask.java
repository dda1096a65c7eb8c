/*
 * Runnable that cleans one game slot, logs any failure, requests garbage collection, updates
 * assets when connected, then refreshes state and clears the busy flag.
 */
package unnamed;

public final class CleanupTask implements Runnable {

  private final int slot;

  CleanupTask(int index) {
    slot = index;
  }

  @Override
  public final void run() {
    try {
      Game.cleanupSlot(slot);
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    System.gc();
    if (ServerConnection.getInstance().connected) {
      Assets.getInstance().update();
    }

    GameState.refresh();
    GameState.busy = false;
  }

}
