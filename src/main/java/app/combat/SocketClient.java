/*
 * Manages one socket session and its XOR stream cipher, shared through the singleton instance.
 * connect hands the URL to a ConnectTask thread, which opens the streams and starts a PacketWriter
 * and a PacketReader thread that work on this object's fields. send only queues, and the writer
 * drains the queue once the key from PacketReader enables encryption. disconnect clears the
 * connected flag that keeps both loops alive, along with the key and both cipher indexes.
 * reconnect starts a ReconnectTask, which paces itself with waitFor on a static lock that
 * wakeWaiters releases.
 */
package app.combat;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements MessageHandler {
   private Thread connectThread;
   private Thread timeoutThread;
   private Thread writerThread;
   private Thread readerThread;
   private long connectStart;
   public boolean connected;
   public boolean connecting;
   public SocketConnection connection;
   public ConnectionListener listener;
   public int sentBytes;
   public int receivedBytes;
   public long lastActivityTime;
   public DataInputStream input;
   public DataOutputStream output;
   /**
    * The writer and reader are created once per client and reused for every connection; only their
    * threads are new each time.
    */
   private PacketWriter writer = new PacketWriter(this);
   private PacketReader reader = new PacketReader(this);
   public static SocketClient instance;
   /**
    * The session key is set by PacketReader. inIndex and outIndex are separate positions into it
    * for received and sent bytes, and each wraps at the key length.
    */
   public byte[] key = null;
   private byte inIndex;
   private byte outIndex;
   private boolean encrypted;
   public static String host;
   public static int port;
   public static byte connectMode;
   public static boolean reconnecting;
   /**
    * Monitor shared by waitFor and wakeWaiters; it exists only after initInstance.
    */
   private static Object lock;
   public String trafficText = "";

   public static void initInstance() {
      instance = new SocketClient();
      lock = new Object();
   }

   public static SocketClient getInstance() {
      return instance;
   }

   public final void connect(String host, int port) {
      String url = "socket://" + host + ":" + port;
      // With wifi on, the suffix depends on deviceSide: false selects the wifi interface
      // parameter, true the device-side parameter.
      if(MainCanvas.wifiEnabled) {
         if(!MainCanvas.deviceSide) {
            url = url + ";interface=wifi";
         } else {
            url = url + ";deviceside=true";
         }
      }

      System.out.println("connect to " + url + " : " + AppMain.connectMode);
      // A call while a session is open or still opening only builds and prints the URL; host and
      // port are stored only when a new attempt starts.
      if(!this.connected && !this.connecting) {
         this.encrypted = false;
         this.connection = null;
         this.connectThread = new Thread(new ConnectTask(this, url));
         this.connectThread.start();
         SocketClient.host = host;
         SocketClient.port = port;
         connectMode = AppMain.connectMode;
      }
   }

   @Override
   public final void send(Message message) {
      this.writer.enqueue(message);
   }

   // Writes type, length and payload; once a key is set the bytes are XOR-encrypted
   private synchronized void writePacket(Message message) {
      // The method is synchronized so that the connect thread's first write and the writer thread
      // never interleave bytes or advance outIndex out of order.
      byte[] payload = message.getPayload();

      try {
         if(this.encrypted) {
            this.output.writeByte(this.xorOutgoing(message.type));
         } else {
            this.output.writeByte(message.type);
         }

         if(payload != null) {
            int length = payload.length;
            // Type -31 always sends its length as a plain short, so those two bytes do not move
            // outIndex; other types XOR both length bytes when encrypted.
            if(message.type != -31 && this.encrypted) {
               byte value = this.xorOutgoing((byte)(length >> 8));
               this.output.writeByte(value);
               value = this.xorOutgoing((byte)length);
               this.output.writeByte(value);
            } else {
               this.output.writeShort(length);
            }

            // The array returned by getPayload is XOR-ed in place before it is written.
            if(this.encrypted) {
               for(int i = 0; i < payload.length; ++i) {
                  payload[i] = this.xorOutgoing(payload[i]);
               }
            }

            this.output.write(payload);
            this.sentBytes += 5 + payload.length;
         } else {
            // A message without a payload gets a zero length, written unencrypted even when a key
            // is set.
            this.output.writeShort(0);
            this.sentBytes += 5;
         }

         this.output.flush();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private byte xorOutgoing(byte value) {
      // With a 4-byte key the index runs 0, 1, 2, 3, 0 and so on. Being a byte, it depends on the
      // key length staying within 127, which the single signed length byte read in readKey
      // ensures.
      byte result = (byte)(this.key[this.outIndex] & 255 ^ value & 255);
      ++this.outIndex;
      if(this.outIndex >= this.key.length) {
         this.outIndex = (byte)(this.outIndex % this.key.length);
      }

      return result;
   }

   public final void resetConnection() {
      BotConfig.reset();
      this.disconnect();
   }

   /**
    * Resets the encryption state so the next session's key starts at index 0, drops unsent
    * messages, closes the streams and interrupts the session threads; errors while closing are
    * only printed.
    */
   public final void disconnect() {
      this.encrypted = false;
      this.connected = false;
      this.connecting = false;
      this.key = null;
      this.inIndex = 0;
      this.outIndex = 0;
      this.writer.clearQueue();

      try {
         if(this.connection != null) {
            this.connection.close();
            this.connection = null;
         }

         if(this.output != null) {
            this.output.close();
            this.output = null;
         }

         if(this.input != null) {
            this.input.close();
            this.input = null;
         }

         if(this.timeoutThread != null) {
            if(this.timeoutThread.isAlive()) {
               this.timeoutThread.interrupt();
            }

            this.timeoutThread = null;
         }

         if(this.connectThread != null) {
            if(this.connectThread.isAlive()) {
               this.connectThread.interrupt();
            }

            this.connectThread = null;
         }

         if(this.writerThread != null) {
            if(this.writerThread.isAlive()) {
               this.writerThread.interrupt();
            }

            this.writerThread = null;
         }

         if(this.readerThread != null) {
            if(this.readerThread.isAlive()) {
               this.readerThread.interrupt();
            }

            this.readerThread = null;
         }

         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void reconnect() {
      if(MainCanvas.currentScreen != MainCanvas.loginScreen) {
         MainCanvas.hud.refresh();
      }

      // When a retry loop is already running, this only cuts its current wait short instead of
      // starting a second one.
      if(reconnecting) {
         wakeWaiters();
      } else {
         reconnecting = true;
         (new Thread(new ReconnectTask(this))).start();
      }

   }

   public static void wakeWaiters() {
      synchronized(lock) {
         lock.notifyAll();
      }
   }

   /**
    * These static helpers give ConnectTask, TimeoutWatchdog, PacketReader and PacketWriter access
    * to the private session fields.
    */
   static Thread getConnectThread(SocketClient client) {
      return client.connectThread;
   }

   static void setTimeoutThread(SocketClient client, Thread thread) {
      client.timeoutThread = thread;
   }

   static Thread getTimeoutThread(SocketClient client) {
      return client.timeoutThread;
   }

   static PacketWriter getWriter(SocketClient client) {
      return client.writer;
   }

   static void setWriterThread(SocketClient client, Thread thread) {
      client.writerThread = thread;
   }

   static PacketReader getReader(SocketClient client) {
      return client.reader;
   }

   static void setReaderThread(SocketClient client, Thread thread) {
      client.readerThread = thread;
   }

   static Thread getWriterThread(SocketClient client) {
      return client.writerThread;
   }

   static Thread getReaderThread(SocketClient client) {
      return client.readerThread;
   }

   static void setConnectStart(SocketClient client, long time) {
      client.connectStart = time;
   }

   static void writeThrough(SocketClient client, Message message) {
      client.writePacket(message);
   }

   static boolean isEncrypted(SocketClient client) {
      return client.encrypted;
   }

   static byte xorIncoming(SocketClient client, byte value) {
      byte result = (byte)(client.key[client.inIndex] & 255 ^ value & 255);
      ++client.inIndex;
      if(client.inIndex >= client.key.length) {
         client.inIndex = (byte)(client.inIndex % client.key.length);
      }

      return result;
   }

   static long getConnectStart(SocketClient client) {
      return client.connectStart;
   }

   static void enableEncryption(SocketClient client) {
      client.encrypted = true;
   }

   /**
    * Blocks for up to timeout ms or until wakeWaiters is called; interruptions and other
    * exceptions end the wait silently.
    */
   static void waitFor(long timeout) {
      synchronized(lock) {
         try {
            lock.wait(timeout);
         } catch (Exception e) {
         }

      }
   }

   public static void resetFields() {
      instance = null;
      host = null;
      port = 0;
      connectMode = 0;
      reconnecting = false;
      lock = null;
   }

   public static void staticInit() {
      Settings.setMode(10);
      initInstance();
   }

   public static void staticReset() {
      instance = null;
      host = null;
      port = 0;
      connectMode = 0;
      reconnecting = false;
      lock = null;
   }

   public SocketClient() {
   }

   static {
      Settings.setMode(38);
      staticInit();
   }
}
