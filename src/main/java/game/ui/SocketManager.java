/*
 * Owns one server connection. connect starts a ConnectTask thread, which opens the socket and
 * starts SendLoop and ReceiveLoop; these share this object's streams, flags and cipher state.
 * Messages passed to onMessage are queued and written by writePacket once an incoming type -27
 * message has installed the key. After that every byte in either direction is XORed with the key,
 * and each direction keeps its own key position. close resets flags, key and queue, closes the
 * streams and interrupts the worker threads; resume starts or wakes a ReconnectLoop.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketManager implements MessageHandler {
    /**
     * Created by the static initializer through initStatics and cleared by clearStatics.
     */
    public static SocketManager instance;

    public SocketConnection socket;

    public DataOutputStream output;

    public DataInputStream input;

    /**
     * Set by ConnectTask before the socket opens and cleared by close; both loops run only while
     * it is true.
     */
    public boolean connected;

    /**
     * True from the start of a connect attempt until ConnectTask has sent its first message.
     */
    public boolean connecting;

    private SendLoop sendLoop = new SendLoop(this);

    private ReceiveLoop receiveLoop = new ReceiveLoop(this);

    private boolean keyed;

    /**
     * Null until a type -27 message arrives; close sets it back to null.
     */
    public byte[] cipherKey = null;

    /**
     * Read and write positions are kept apart so incoming and outgoing bytes each walk the key on
     * their own; close resets both to 0.
     */
    private byte readKeyPos;

    private byte writeKeyPos;

    private Thread connectThread;

    private Thread timeoutThread;

    private Thread writeThread;

    private Thread receiveThread;

    public int bytesSent;

    public int bytesReceived;

    public long lastActivity;

    /**
     * Set once ConnectTask has started the loops; ReceiveLoop measures the time to a failure from
     * here.
     */
    private long connectTime;

    public String throughput = "";

    public static String host;

    public static int port;

    public static byte connectType;

    public static boolean reconnecting;

    /**
     * Monitor for pause and wake, created in initInstance; after clearStatics sets it to null,
     * both throw.
     */
    private static Object lock;

    public ConnectionListener listener;

    static {
        Config.setMode(38);
        initStatics();
    }

    public static void initInstance() {
        instance = new SocketManager();
        lock = new Object();
    }

    public static SocketManager getInstance() {
        return instance;
    }

    public final void connect(String host, int port) {
        String url = "socket://" + host + ":" + port;
        // BlackBerry devices get a transport suffix: ";interface=wifi" unless deviceSide is set,
        // otherwise ";deviceside=true".
        if (ScreenManager.isBlackBerry) {
            if (!ScreenManager.deviceSide) {
                url += ";interface=wifi";
            } else {
                url += ";deviceside=true";
            }
        }
        System.out.println("connect to " + url + " : " + GameMidlet.connectType);
        // A call while connected or connecting is ignored; host, port and connectType are stored
        // only when a new attempt starts.
        if (!connected && !connecting) {
            keyed = false;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, url));
            connectThread.start();
            SocketManager.host = host;
            SocketManager.port = port;
            connectType = GameMidlet.connectType;
        }
    }

    @Override
    public final void onMessage(Message message) {
        sendLoop.enqueue(message);
    }

    private synchronized void writePacket(Message message) {
        byte[] payload = message.getData();
        try {
            // Synchronized so each packet's type, length and payload bytes go out together and the
            // write key position follows the byte order on the wire, even when ConnectTask and
            // SendLoop both send.
            if (keyed) {
                output.writeByte(encryptByte(message.type));
            } else {
                output.writeByte(message.type);
            }

            if (payload != null) {
                int length = payload.length;
                // Type -31 always gets a plain 2-byte length, even when keyed; other keyed packets
                // encrypt the two length bytes, high byte first.
                if (message.type != -31 && keyed) {
                    byte high = encryptByte((byte)(length >> 8));
                    output.writeByte(high);
                    byte low = encryptByte((byte)length);
                    output.writeByte(low);
                } else {
                    output.writeShort(length);
                }

                if (keyed) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = encryptByte(payload[i]);
                    }
                }
                output.write(payload);
                // Counts a flat 5 header bytes per packet on top of the payload.
                bytesSent += 5 + payload.length;
            } else {
                // A null payload is sent as a zero length.
                output.writeShort(0);
                bytesSent += 5;
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // XORs an outgoing byte with the rolling session key
    private byte encryptByte(byte value) {
        byte result = (byte)((value & 255) ^ (cipherKey[writeKeyPos++] & 255));
        // The key position wraps: with a 4-byte key it runs 0, 1, 2, 3, then 4 % 4 = 0.
        if (writeKeyPos >= cipherKey.length) {
            writeKeyPos = (byte)(writeKeyPos % cipherKey.length);
        }
        return result;
    }

    public final void resetConnection() {
        // Game state is reset before the socket is closed.
        GameState.reset();
        close();
    }

    public final synchronized void close() {
        // Flags are cleared first, so both loops see connected as false on their next check.
        keyed = false;
        connected = false;
        connecting = false;
        cipherKey = null;
        readKeyPos = 0;
        writeKeyPos = 0;
        sendLoop.clearQueue();
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (timeoutThread != null) {
                if (timeoutThread.isAlive()) {
                    timeoutThread.interrupt();
                }
                timeoutThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            if (writeThread != null) {
                if (writeThread.isAlive()) {
                    writeThread.interrupt();
                }
                writeThread = null;
            }
            if (receiveThread != null) {
                if (receiveThread.isAlive()) {
                    receiveThread.interrupt();
                }
                receiveThread = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resume() {
        if (ScreenManager.current != ScreenManager.startScreen) {
            ScreenManager.instance.showConnecting();
        }
        // If a ReconnectLoop is already running, wake cuts its current pause short so that no
        // second loop is started.
        if (reconnecting) {
            wake();
        } else {
            reconnecting = true;
            new Thread(new ReconnectLoop(this)).start();
        }
    }

    public static void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Package-level static accessors let the connect, timeout and loop classes reach this object's
     * private fields.
     */
    static Thread getConnectThread(SocketManager connection) {
        return connection.connectThread;
    }

    static void setTimeoutThread(SocketManager connection, Thread thread) {
        connection.timeoutThread = thread;
    }

    static Thread getTimeoutThread(SocketManager connection) {
        return connection.timeoutThread;
    }

    static SendLoop getSendLoop(SocketManager connection) {
        return connection.sendLoop;
    }

    static void setWriteThread(SocketManager connection, Thread thread) {
        connection.writeThread = thread;
    }

    static ReceiveLoop getReceiveLoop(SocketManager connection) {
        return connection.receiveLoop;
    }

    static void setReceiveThread(SocketManager connection, Thread thread) {
        connection.receiveThread = thread;
    }

    static Thread getWriteThread(SocketManager connection) {
        return connection.writeThread;
    }

    static Thread getReceiveThread(SocketManager connection) {
        return connection.receiveThread;
    }

    static void setConnectTime(SocketManager connection, long time) {
        connection.connectTime = time;
    }

    static void sendPacket(SocketManager connection, Message message) {
        connection.writePacket(message);
    }

    static boolean isKeyed(SocketManager connection) {
        return connection.keyed;
    }

    // XORs an incoming byte with the rolling session key
    static byte decryptByte(SocketManager connection, byte value) {
        byte result = (byte)((value & 255) ^ (connection.cipherKey[connection.readKeyPos++] & 255));
        if (connection.readKeyPos >= connection.cipherKey.length) {
            connection.readKeyPos = (byte)(connection.readKeyPos % connection.cipherKey.length);
        }
        return result;
    }

    static long getConnectTime(SocketManager connection) {
        return connection.connectTime;
    }

    static void markKeyed(SocketManager connection) {
        connection.keyed = true;
    }

    static void pause(long timeout) {
        // Waits on the shared lock for up to timeout ms; wake ends the wait early and any
        // exception is swallowed.
        long waitTime = timeout;
        synchronized (lock) {
            try {
                lock.wait(waitTime);
            } catch (Exception e) {
            }
        }
    }

    public static void clearStatics() {
        instance = null;
        host = null;
        port = 0;
        connectType = 0;
        reconnecting = false;
        lock = null;
    }

    public static void initStatics() {
        Config.setMode(10);
        initInstance();
    }
}
