package app.combat;

public final class ItemUseTask implements Runnable {

  private final Cell source;

  ItemUseTask(Cell cell) {
    this.source = cell;
  }

  /**
   * Sends itemId up to count times, 20 ms apart. It stops early if HP reaches 0 or the screen
   * changes. Exceptions end the loop quietly, and batchRunning is always cleared.
   */
  @Override
  public final void run() {
    // Set before the loop, so the flag goes up even when count is 0.
    Assets.batchRunning = true;
    int i = 0;
    try {
      // count is read from the cell on every pass, so changing it mid-run changes the limit.
      while (i < this.source.count && Actor.getHp() > 0 && MainCanvas.currentScreen instanceof Assets) {
        GameApi.getInstance().useItem(this.source.itemId);
        ThreadUtil.sleep(20L);
        i++;
      }
    } catch (Exception ex) {
    }
    Assets.batchRunning = false;
  }
}
