package app.combat;

public final class CacheLoader implements Runnable {

  private final Cell source;

  CacheLoader(Cell grid) {
    this.source = grid;
  }

  /**
   * Sends itemId up to count times, 20 ms apart. It stops early if HP reaches 0 or the screen
   * changes. Exceptions end the loop quietly, and batchRunning is always cleared.
   */
  @Override
  public final void run() {
    Assets.batchRunning = true;
    int i = 0;
    try {
      while (i < this.source.count && Actor.getHp() > 0 && MainCanvas.currentScreen instanceof Assets) {
        GameApi.getInstance().sendAction(this.source.itemId);
        ThreadUtil.sleep(20L);
        i++;
      }
    } catch (Exception ex) {
    }
    Assets.batchRunning = false;
  }
}
