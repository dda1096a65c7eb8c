/*
 * Owns one socket connection and its streams, the framed wire format and the XOR stream cipher
 * used on it. connect starts a ConnectTask thread; that task fills in the streams and starts a
 * PacketSender and a PacketReader on their own threads, which reach this class's private state
 * through the static accessors. sendPacket only queues; the sender thread writes through the
 * synchronized writePacket. closeStreams resets all connection state, and onConnectionLost starts
 * or wakes a ReconnectLoop that uses the saved static host, port and connectMode together with the
 * lock-based wait and notify.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements PacketSink {

	public static SocketClient instance;
	public DataOutputStream output;
	public DataInputStream input;
	public PacketListener listener;
	public SocketConnection socket;
	public boolean connected;
	public boolean connecting;
	private PacketSender sendQueue;
	private PacketReader receiver;
	private Thread connectThread;
	private Thread timeoutThread;
	private Thread writeThread;
	private Thread readThread;
	public int bytesSent;
	public int bytesReceived;
	/**
	 * Set when a connect starts and after each packet is read.
	 */
	public long lastActivityTime;
	private boolean encrypted;
	/**
	 * Repeating XOR key set by PacketReader from the -27 packet; null before that and after
	 * closeStreams.
	 */
	public byte[] key;
	/**
	 * Separate key positions for incoming and outgoing bytes, each advancing once per byte and
	 * reset to 0 on close.
	 */
	private byte decryptIndex;
	private byte encryptIndex;
	private long connectStartTime;
	public String rateText;
	public static String host;
	public static int port;
	public static byte connectMode;
	public static boolean reconnecting;
	/**
	 * Monitor shared by waitForNotify and notifyReconnect; created by initInstance, which runs
	 * when the class loads.
	 */
	private static Object lock;

	static {
		Startup.setup(38);
		initClass();
	}

	/**
	 * Each client owns one sender and one reader object, reused across connections; ConnectTask
	 * only creates new threads around them.
	 */
	public SocketClient() {
		this.rateText = "";
		this.key = null;
		this.sendQueue = new PacketSender(this);
		this.receiver = new PacketReader(this);
	}

	public static void initInstance() {
		SocketClient.instance = new SocketClient();
		SocketClient.lock = new Object();
	}

	public static SocketClient getInstance() {
		return SocketClient.instance;
	}

	public final void connect(final String host, final int port) {
		String address = "socket://" + host + ":" + port;
		// With an override, the URL gets ;interface=wifi, or ;deviceside=true when useDeviceSide
		// is set.
		if (GameState.useNetworkOverride) {
			if (!GameState.useDeviceSide)
				address = address + ";interface=wifi";
			else
				address = address + ";deviceside=true";
		}
		System.out.println("connect to " + address + " : " + GameMidlet.transport);
		// A call while connected or connecting only prints; otherwise encryption is reset so the
		// opening packets go out plain, and host, port and transport are saved for ReconnectLoop.
		if (!this.connected && !this.connecting) {
			this.encrypted = false;
			this.socket = null;
			this.connectThread = new Thread(new ConnectTask(this, address));
			this.connectThread.start();
			SocketClient.host = host;
			SocketClient.port = port;
			SocketClient.connectMode = GameMidlet.transport;
		}
	}

	@Override
	public final void sendPacket(final Packet packet) {
		this.sendQueue.enqueue(packet);
	}

	/**
	 * Writes one frame: type byte, 2-byte big-endian length, then the payload, matching the 2-byte
	 * form PacketReader reads. It is synchronized because both the connect thread and the sender
	 * thread reach it; failures are only printed.
	 */
	private synchronized void writePacket(final Packet packet) {
		final byte[] data = packet.data();
		try {
			if (this.encrypted) {
				this.output.writeByte(this.encodeByte(packet.type));
			} else {
				this.output.writeByte(packet.type);
			}
			if (data != null) {
				final int length = data.length;
				// Type -31 keeps a plain length even with encryption on; its payload bytes are
				// still encoded.
				if (packet.type != -31 && this.encrypted) {
					this.output.writeByte(this.encodeByte((byte) (length >> 8)));
					this.output.writeByte(this.encodeByte((byte) length));
				} else {
					this.output.writeShort(length);
				}
				// Encoding overwrites the array returned by packet.data() rather than a copy made
				// here.
				if (this.encrypted) {
					for (int i = 0; i < data.length; i++) {
						data[i] = this.encodeByte(data[i]);
					}
				}
				this.output.write(data);
				// Each frame counts 5 bytes plus its payload toward bytesSent.
				this.bytesSent += 5 + data.length;
			} else {
				this.output.writeShort(0);
				this.bytesSent += 5;
			}
			this.output.flush();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private byte encodeByte(final byte n) {
		final byte[] key = this.key;
		// With a 3-byte key, successive bytes use positions 0, 1, 2, 0, 1 and so on.
		final byte result = (byte) ((key[this.encryptIndex++] & 0xFF) ^ (n & 0xFF));
		// the key is used as a repeating stream
		if (this.encryptIndex >= this.key.length) {
			this.encryptIndex %= this.key.length;
		}
		return result;
	}

	public final void shutdown() {
		BotController.stop();
		this.closeStreams();
	}

	public final void closeStreams() {
		// Flags are cleared before anything is closed, so the reader and sender loops, which test
		// connected, stop, and the reader treats the resulting stream error as expected.
		this.encrypted = false;
		this.connected = false;
		this.connecting = false;
		this.key = null;
		this.decryptIndex = 0;
		this.encryptIndex = 0;
		// Queued packets are discarded, so nothing from the old session is sent on the next
		// connection.
		this.sendQueue.clearQueue();
		try {
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
			if (this.output != null) {
				this.output.close();
				this.output = null;
			}
			if (this.input != null) {
				this.input.close();
				this.input = null;
			}
			// Each worker thread is interrupted if still alive, and its reference is dropped.
			if (this.timeoutThread != null) {
				if (this.timeoutThread.isAlive()) {
					this.timeoutThread.interrupt();
				}
				this.timeoutThread = null;
			}
			if (this.connectThread != null) {
				if (this.connectThread.isAlive()) {
					this.connectThread.interrupt();
				}
				this.connectThread = null;
			}
			if (this.writeThread != null) {
				if (this.writeThread.isAlive()) {
					this.writeThread.interrupt();
				}
				this.writeThread = null;
			}
			if (this.readThread != null) {
				if (this.readThread.isAlive()) {
					this.readThread.interrupt();
				}
				this.readThread = null;
			}
			System.gc();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unless the language screen is showing, the game world screen is released first. If a
	 * reconnect is already running, its current wait is cut short; otherwise the flag is set and a
	 * new ReconnectLoop thread starts.
	 */
	public final void onConnectionLost() {
		if (GameState.currentBar != GameState.languageScreen) {
			GameWorld.getScreen().release();
		}
		if (SocketClient.reconnecting) {
			notifyReconnect();
		} else {
			SocketClient.reconnecting = true;
			(new Thread(new ReconnectLoop(this))).start();
		}
	}

	public static void notifyReconnect() {
		synchronized (SocketClient.lock) {
			SocketClient.lock.notifyAll();
		}
	}

	/**
	 * Package-level accessors that let the connect, watchdog, reader and sender classes reach this
	 * object's private threads, queue, timing and cipher state.
	 */
	static Thread getConnectThread(final SocketClient client) {
		return client.connectThread;
	}

	static void setTimeoutThread(final SocketClient client, final Thread timeoutThread) {
		client.timeoutThread = timeoutThread;
	}

	static Thread getTimeoutThread(final SocketClient client) {
		return client.timeoutThread;
	}

	static PacketSender getSendQueue(final SocketClient client) {
		return client.sendQueue;
	}

	static void setWriteThread(final SocketClient client, final Thread writeThread) {
		client.writeThread = writeThread;
	}

	static PacketReader getReceiver(final SocketClient client) {
		return client.receiver;
	}

	static void setReadThread(final SocketClient client, final Thread readThread) {
		client.readThread = readThread;
	}

	static Thread getWriteThread(final SocketClient client) {
		return client.writeThread;
	}

	static Thread getReadThread(final SocketClient client) {
		return client.readThread;
	}

	static void setConnectStartTime(final SocketClient client, final long connectStartTime) {
		client.connectStartTime = connectStartTime;
	}

	static void writePacketOf(final SocketClient client, final Packet packet) {
		client.writePacket(packet);
	}

	static boolean isEncrypted(final SocketClient client) {
		return client.encrypted;
	}

	/**
	 * Mirrors encodeByte with its own index; since XOR undoes itself, the same key byte at the
	 * same position restores the original byte.
	 */
	static byte decryptByteFor(final SocketClient client, final byte value) {
		final byte[] key = client.key;
		// incoming bytes use their own position in the repeating key
		final byte result = (byte) ((key[client.decryptIndex++] & 0xFF) ^ (value & 0xFF));
		if (client.decryptIndex >= client.key.length) {
			client.decryptIndex %= client.key.length;
		}
		return result;
	}

	static long getConnectStartTime(final SocketClient client) {
		return client.connectStartTime;
	}

	static void enableEncryption(final SocketClient client) {
		client.encrypted = true;
	}

	/**
	 * Blocks the caller for up to millis, returning early when notifyReconnect runs; interruptions
	 * are ignored.
	 */
	static void waitForNotify(final long millis) {
		synchronized (SocketClient.lock) {
			try {
				SocketClient.lock.wait(millis);
			} catch (final Exception ex) {
			}
		}
	}

	/**
	 * Drops the instance, the saved connection target, the reconnecting flag and the lock;
	 * initInstance must run again before waitForNotify or notifyReconnect can synchronize on the
	 * lock.
	 */
	public static void resetFields() {
		SocketClient.instance = null;
		SocketClient.host = null;
		SocketClient.port = 0;
		SocketClient.connectMode = 0;
		SocketClient.reconnecting = false;
		SocketClient.lock = null;
	}

	public static void initClass() {
		Startup.setup(10);
		initInstance();
	}

	public static void clearStatics() {
		SocketClient.instance = null;
		SocketClient.host = null;
		SocketClient.port = 0;
		SocketClient.connectMode = 0;
		SocketClient.reconnecting = false;
		SocketClient.lock = null;
	}
}
