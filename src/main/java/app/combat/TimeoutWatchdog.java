package app.combat;

// Interrupts the connect thread if it is still connecting after 20 seconds
public final class TimeoutWatchdog implements Runnable {
   private ConnectTask client;

   TimeoutWatchdog(ConnectTask task) {
      this.client = task;
   }

   @Override
   public final void run() {
      try {
         // An interrupt from disconnect ends the sleep early. connecting is then false, so nothing
         // is interrupted.
         ThreadUtil.sleep(20000L);
      } catch (Exception e) {
      }

      try {
         if(!this.client.owner.connecting) {
            return;
         }

         // connecting clears only after the handshake is sent, so a slow handshake also counts
         // toward the 20 seconds.
         SocketClient.getConnectThread(this.client.owner).interrupt();
      } catch (Exception e) {
         return;
      }

   }
}
