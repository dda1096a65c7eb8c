/*
 * Background job: unloads the map for code, printing any exception, requests garbage collection,
 * refreshes the screen when connected, then marks the GameState task finished.
 */
package game;

public final class CleanupTask implements Runnable {
   private final int code;

   CleanupTask(int code) {
      this.code = code;
   }

   @Override
   public final void run() {
      try {
         GameMap.unload(this.code);
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.gc();
      if (SocketClient.getInstance().connected) {
         GameWorld.getScreen().refresh();
      }

      GameState.onTaskFinished();
      GameState.taskRunning = false;
   }
}
