/*
 * Reader thread for a SocketClient. Each loop reads one framed packet (type byte, length, payload)
 * and, once encryption is on, XOR-decrypts it with the client's rolling key. It then either
 * installs a new key or passes the Message to the listener. It shares the client's inIndex with
 * header decryption, so every byte must be decrypted in arrival order. A read failure while still
 * connected disconnects and calls onReconnect or onDisconnected.
 */
package app.combat;

import java.io.IOException;

public final class PacketReader implements Runnable {
   private SocketClient client;

   PacketReader(SocketClient client) {
      this.client = client;
   }

   @Override
   public final void run() {
      try {
         while(this.client.connected) {
            byte type = this.client.input.readByte();
            if(SocketClient.isEncrypted(this.client)) {
               type = SocketClient.xorIncoming(this.client, type);
            }

            int length;
            // After decryption, a type of -32 is only a marker; the type read next is the one the
            // Message keeps.
            if(type == -32) {
               // Long packet: the real type follows, then a 4-byte length
               type = this.client.input.readByte();
               if(SocketClient.isEncrypted(this.client)) {
                  type = SocketClient.xorIncoming(this.client, type);
               }

               if(SocketClient.isEncrypted(this.client)) {
                  length = ((SocketClient.xorIncoming(this.client, this.client.input.readByte()) & 255) << 24) + ((SocketClient.xorIncoming(this.client, this.client.input.readByte()) & 255) << 16) + ((SocketClient.xorIncoming(
                     this.client, this.client.input.readByte()) & 255) << 8) + (SocketClient.xorIncoming(this.client, this.client.input.readByte()) & 255);
               } else {
                  length = this.client.input.readInt();
               }
            } else if(SocketClient.isEncrypted(this.client)) {
               byte high = this.client.input.readByte();
               byte low = this.client.input.readByte();
               // The two length bytes form a big-endian value: high 0x01 and low 0x02 give 258,
               // the same value readUnsignedShort yields for unencrypted input.
               length = ((SocketClient.xorIncoming(this.client, high) & 255) << 8) + (SocketClient.xorIncoming(this.client, low) & 255);
            } else {
               length = this.client.input.readUnsignedShort();
            }

            // Only the 4-byte form can be negative; rejecting it ends the loop through the catch
            // below.
            if(length < 0) {
               throw new IOException("Invalid packet length " + length);
            }

            // The buffer grows with the bytes actually received, up to the announced length
            byte[] data = new byte[Math.min(length, 4096)];
            int offset = 0;
            int read = 0;

            while(read != -1 && offset < length) {
               if(offset == data.length) {
                  // For a 10000-byte packet the array goes 4096, then 8192 (4096 is not above
                  // 5000, so it doubles), then 10000 once it is past half the length.
                  byte[] grown = new byte[data.length > length / 2 ? length : data.length * 2];
                  System.arraycopy(data, 0, grown, 0, offset);
                  data = grown;
               }

               if((read = this.client.input.read(data, offset, data.length - offset)) > 0) {
                  offset += read;
                  this.client.receivedBytes += offset + 5;
                  int total;
                  // Shown as whole kilobytes plus one digit of tenths: 2560 bytes gives 2 and
                  // 512/102 = 5, so "2.5Kb".
                  this.client.trafficText = "" + (total = this.client.receivedBytes + this.client.sentBytes) / 1024 + "." + total % 1024 / 102 + "Kb";
               }
            }

            if(SocketClient.isEncrypted(this.client)) {
               for(int i = 0; i < data.length; ++i) {
                  data[i] = SocketClient.xorIncoming(this.client, data[i]);
               }
            }

            this.client.lastActivityTime = System.currentTimeMillis();
            Message message;
            if((message = new Message(type, data)).type == -27) {
               this.readKey(message);
            } else {
               this.client.listener.onMessage(message);
            }
         }
      } catch (Exception e) {
         if(this.client.connected) {
            if(this.client.connection != null) {
               this.client.disconnect();
            }

            if(this.client.listener != null) {
               // A failure within 500 ms of the connect start is reported as a disconnect, and a
               // later one as a reconnect request.
               if(System.currentTimeMillis() - SocketClient.getConnectStart(this.client) > 500L) {
                  this.client.listener.onReconnect();
               } else {
                  this.client.listener.onDisconnected();
               }
            }
         }
      }

   }

   // Reads the session key; each byte is chained with the previous one by XOR
   private void readKey(Message message) throws IOException {
      // A negative length byte makes the array allocation throw, which ends the reader like any
      // read failure.
      byte keyLength = message.getStream().readByte();
      this.client.key = new byte[keyLength];

      for(int i = 0; i < keyLength; ++i) {
         this.client.key[i] = message.getStream().readByte();
      }

      for(int i = 0; i < this.client.key.length - 1; ++i) {
         // Received bytes 0x01, 0x02, 0x04 become 0x01, 0x03, 0x07, so each stored byte is the XOR
         // of all received bytes up to it.
         this.client.key[i + 1] ^= this.client.key[i];
      }

      SocketClient.enableEncryption(this.client);
   }
}
