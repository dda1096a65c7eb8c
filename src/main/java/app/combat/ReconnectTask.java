/*
 * Retry loop started by SocketClient.reconnect. Each pass resets the connection, waits 5 s and
 * reconnects to the stored host and port. It then logs in and selects the character named by
 * SaveSlotScreen.lastSlotName, pausing up to 10 s and 5 s between steps unless wakeWaiters ends a
 * wait early.
 */
package app.combat;

public final class ReconnectTask implements Runnable {
   private SocketClient client;

   ReconnectTask(SocketClient client) {
      this.client = client;
   }

   @Override
   public final void run() {
      while(true) {
         try {
            MainCanvas.prepare();
            this.client.resetConnection();
            ThreadUtil.sleep(5000L);
            this.client.connect(SocketClient.host, SocketClient.port);
            AppMain.connectMode = SocketClient.connectMode;
            GameApi.getInstance().login(Account.name, Account.password, "1.4.8");
            SocketClient.waitFor(10000L);
            GameApi.getInstance().selectCharacter(SaveSlotScreen.lastSlotName);
            SocketClient.waitFor(5000L);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The loop keeps retrying, even after a failed pass, until reconnecting is cleared or the
         // idle screen is current.
         if(!SocketClient.reconnecting || MainCanvas.currentScreen == Assets.idle) {
            return;
         }
      }
   }
}
