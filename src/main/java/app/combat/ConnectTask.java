/*
 * Runs on its own thread to open one socket session for a SocketClient, filling the owner's
 * connection, stream and thread fields in a fixed order. The streams are opened first, then the
 * writer and reader threads are launched and one message is written straight to the socket. Any
 * failure resets the connection and reports a disconnect.
 */
package app.combat;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectTask implements Runnable {
   final SocketClient owner;
   private final String url;

   ConnectTask(SocketClient owner, String url) {
      this.owner = owner;
      this.url = url;
   }

   @Override
   public final void run() {
      try {
         // The watchdog starts before Connector.open so that a stalled open can be interrupted; it
         // does nothing once connecting is cleared after the first write.
         SocketClient.setTimeoutThread(this.owner, new Thread(new TimeoutWatchdog(this)));
         SocketClient.getTimeoutThread(this.owner).start();
         this.owner.lastActivityTime = System.currentTimeMillis();
         // Both flags are set before the reader and writer threads start, because their loops run
         // only while connected is true.
         this.owner.connecting = true;
         this.owner.connected = true;
         this.owner.connection = (SocketConnection)Connector.open(this.url);
         this.owner.output = this.owner.connection.openDataOutputStream();
         this.owner.input = this.owner.connection.openDataInputStream();
         SocketClient.setWriterThread(this.owner, new Thread(SocketClient.getWriter(this.owner)));
         SocketClient.setReaderThread(this.owner, new Thread(SocketClient.getReader(this.owner)));
         SocketClient.getWriterThread(this.owner).start();
         SocketClient.getReaderThread(this.owner).start();
         SocketClient.setConnectStart(this.owner, System.currentTimeMillis());
         // This message is written through directly, not queued, because PacketWriter drains its
         // queue only after encryption is enabled.
         SocketClient.writeThrough(this.owner, new Message((byte)-27));
         this.owner.connecting = false;
         this.owner.listener.onConnected();
      } catch (Exception e) {
         this.owner.resetConnection();
         if(this.owner.listener != null) {
            this.owner.listener.onDisconnected();
         }
      }

   }
}
