/*
 * Singleton socket client: connect starts a ConnectTask thread, which opens the streams and starts
 * PacketReader and PacketWriter threads that share this object's streams, flags and key. Outgoing
 * packets go through onMessage into the writer queue and are written by writePacket, which is
 * synchronized so frames are written one at a time. Once the reader installs a key, both
 * directions XOR every byte with it, each keeping its own rolling position. closeStreams tears
 * everything down, and reconnect drives a ReconnectTask that waits on a static lock.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class ServerConnection implements Callback { public static ServerConnection instance;
    public DataOutputStream output;
    public DataInputStream input;
    public Handler handler;
    public SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private PacketWriter writer = new PacketWriter(this);
    private PacketReader reader = new PacketReader(this);
    private Thread connectThread;
    private Thread reconnectThread;
    private Thread readThread;
    private Thread writeThread;
    public int bytesSent;
    public int bytesReceived;
    public long lastActivity;
    private boolean encrypted;
    public byte[] key = null;
    /**
     * Incoming and outgoing bytes advance through the key independently, so each direction has its
     * own position; both restart at 0 in closeStreams.
     */
    private byte readKeyPos;
    private byte writeKeyPos;
    private long connectTime;
    public String speedText = "";
    public static String lastHost;
    public static int lastPort;
    public static byte lastMode;
    public static boolean reconnecting;
    /**
     * Monitor shared by waitReconnect and wakeReconnect; createInstance creates it and resetState
     * or clearStatics set it to null.
     */
    private static Object lock;
    public static void createInstance() {
instance = new ServerConnection();
lock = new Object();
}
public static ServerConnection getInstance() {
return instance;
}
public final void connect(String host, int port) {
String url = "socket://" + host + ":" + port;
if (GameState.useNetOptions) {
if (!GameState.deviceSide) {
url += ";interface=wifi";
}
else {
url += ";deviceside=true";
}
}
System.out.println("connect to " + url + " : " + AppMain.mode);
// A call while a connect is pending or live is ignored, and lastHost, lastPort and lastMode are
// only updated when a new attempt starts.
if (!connected && !connecting) {
encrypted = false;
socket = null;
connectThread = new Thread(new ConnectTask(this, url));
connectThread.start();
lastHost = host;
lastPort = port;
lastMode = AppMain.mode;
}
}
@Override
public final void onMessage(Packet packet) {
writer.enqueue(packet);
}
private synchronized void writePacket(Packet packet) {
byte[] data = packet.getBody();
try {
if (encrypted) {
output.writeByte(xorWriteKey(packet.type));
}
else {
output.writeByte(packet.type);
}
if (data != null) {
int length = data.length;
// Type -31 frames always write a plain 2-byte length, even when encrypted; other encrypted frames
// mask the high length byte first, then the low one.
if (packet.type != -31 && encrypted) {
byte b1 = xorWriteKey((byte)(length >> 8));
output.writeByte(b1);
b1 = xorWriteKey((byte)length);
output.writeByte(b1);
}
else {
output.writeShort(length);
}
// Masking order matches the reader: type, length bytes, then body, each byte consuming one write
// key position.
if (encrypted) {
for (int i = 0;i < data.length;i++) {
data[i] = xorWriteKey(data[i]);
}
}
output.write(data);
// bytesSent adds a fixed 5 per frame on top of the body size.
bytesSent += 5 + data.length;
}
else {
// A packet without a body still sends a zero length after its type.
output.writeShort(0);
bytesSent += 5;
}
output.flush();
}
catch (Exception e) {
e.printStackTrace();
}
}
private byte xorWriteKey(byte b1) {
// Both operands are taken as unsigned values; casting back keeps the low 8 bits, which equals a
// plain byte XOR. With a 4-byte key, position 3 is used and then wraps to 0.
byte resByte =(byte)(this.key[writeKeyPos++] & 255 ^ b1 & 255);
if (writeKeyPos >= this.key.length) {
writeKeyPos %= this.key.length;
}
return resByte;
}
public final void resetConnection() {
// Also stops frame timing, which closeStreams alone does not; the reader calls closeStreams
// directly on a lost connection.
FrameTiming.stop();
closeStreams();
}
public final void closeStreams() {
encrypted = false;
// connected is cleared before the streams close, so the exception this raises in the reader sees
// connected as false and reports nothing to the handler.
connected = false;
connecting = false;
key = null;
readKeyPos = 0;
writeKeyPos = 0;
writer.clearQueue();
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
if (reconnectThread != null) {
if (reconnectThread.isAlive()) {
reconnectThread.interrupt();
}
reconnectThread = null;
}
if (connectThread != null) {
if (connectThread.isAlive()) {
connectThread.interrupt();
}
connectThread = null;
}
if (readThread != null) {
if (readThread.isAlive()) {
readThread.interrupt();
}
readThread = null;
}
if (writeThread != null) {
if (writeThread.isAlive()) {
writeThread.interrupt();
}
writeThread = null;
}
System.gc();
}
catch (Exception e) {
e.printStackTrace();
}
}
public final void reconnect() {
// The active screen is refreshed unless the language screen is showing; a reconnect already
// running is woken early instead of starting a second ReconnectTask.
if (GameState.currentScreen != GameState.langScreen) {
GameState.activeScreen.refresh();
}
if (reconnecting) {
ServerConnection.wakeReconnect();
}
else {
reconnecting = true;
new Thread(new ReconnectTask(this)).start();
}
}
public static void wakeReconnect() {
synchronized (lock) {
lock.notifyAll();
}
}
/**
 * These static accessors give ConnectTask, PacketReader and PacketWriter access to the private
 * threads, reader, writer, key state and connect time.
 */
static Thread getConnectThread(ServerConnection inst) {
return inst.connectThread;
}
static void setReconnectThread(ServerConnection inst, Thread localValue) {
inst.reconnectThread = localValue;
}
static Thread getReconnectThread(ServerConnection inst) {
return inst.reconnectThread;
}
static PacketWriter getWriter(ServerConnection inst) {
return inst.writer;
}
static void setReadThread(ServerConnection inst, Thread localValue) {
inst.readThread = localValue;
}
static PacketReader getReader(ServerConnection inst) {
return inst.reader;
}
static void setWriteThread(ServerConnection inst, Thread localValue) {
inst.writeThread = localValue;
}
static Thread getReadThread(ServerConnection inst) {
return inst.readThread;
}
static Thread getWriteThread(ServerConnection inst) {
return inst.writeThread;
}
static void setConnectTime(ServerConnection inst, long localValue) {
inst.connectTime = localValue;
}
static void deliverPacket(ServerConnection inst, Packet localValue) {
inst.writePacket((localValue));
}
static boolean isEncrypted(ServerConnection inst) {
return inst.encrypted;
}
static byte xorReadKey(ServerConnection inst, byte localValue) {
byte resByte =(byte)(inst.key[inst.readKeyPos++] & 255 ^ localValue & 255);
if (inst.readKeyPos >= inst.key.length) {
inst.readKeyPos %= inst.key.length;
}
return resByte;
}
static long getConnectTime(ServerConnection inst) {
return inst.connectTime;
}
static void enableEncryption(ServerConnection inst) {
inst.encrypted = true;
}
/**
 * Waits up to timeout ms on lock, or until wakeReconnect; an interrupt or any other exception just
 * returns early.
 */
static void waitReconnect(long timeout) {
synchronized (lock) {
try {
lock.wait(timeout);
}
catch (Exception e) {
}
}
}
/**
 * After this, createInstance must run again before getInstance, wakeReconnect or waitReconnect can
 * be used.
 */
public static void resetState() {
instance = null;
lastHost = null;
lastPort = 0;
lastMode = 0;
reconnecting = false;
lock = null;
}
public static void initClass() {
unnamed.GameSettings.setLevel(10);
createInstance();
}
public static void clearStatics() {
instance = null;
lastHost = null;
lastPort = 0;
lastMode = 0;
reconnecting = false;
lock = null;
}
static {
unnamed.Static.regClass(38);
initClass();
}
}
