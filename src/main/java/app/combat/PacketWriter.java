/*
 * Background sender for a SocketClient: send enqueues messages here, and the run loop polls every
 * 10 ms while connected and writes them through the client in FIFO order.
 */
package app.combat;

public final class PacketWriter implements Runnable {
   private SyncVector queue;
   private SocketClient owner;

   public PacketWriter(SocketClient owner) {
      this.owner = owner;
      this.queue = new SyncVector();
   }

   public final void clearQueue() {
      this.queue.removeAllElements();
   }

   public final void enqueue(Message message) {
      this.queue.addElement(message);
   }

   // Queued messages are only sent once the session key has arrived
   @Override
   public final void run() {
      try {
         while(this.owner.connected) {
            if(SocketClient.isEncrypted(this.owner)) {
               while(this.queue.size() > 0) {
                  Message message = (Message)this.queue.elementAt(0);
                  this.queue.removeElementAt(0);
                  SocketClient.writeThrough(this.owner, message);
               }
            }

            // Any exception, including one raised while sleeping, ends the thread silently;
            // disconnect clears the queue separately.
            ThreadUtil.sleep(10L);
         }
      } catch (Exception e) {
      }

   }
}
