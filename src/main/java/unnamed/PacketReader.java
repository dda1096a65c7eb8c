/*
 * Reader thread for ServerConnection: while connected it decodes each frame as a type byte, a
 * length and a body, unmasking every byte with the read key once encryption is on. A type -27
 * frame is consumed here to build the XOR key and switch encryption on; every other frame goes to
 * the handler. Any exception ends the loop and, if the connection was still marked connected,
 * closes the streams and reports a lost connection or a failed connect.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class PacketReader implements Runnable { private ServerConnection connection;
    PacketReader(ServerConnection connection) {
this.connection = connection;
}
@Override
public final void run() {
try {
while (connection.connected) {
byte packType = connection.input.readByte();
if (ServerConnection.isEncrypted(connection)) {
packType = ServerConnection.xorReadKey(connection, packType);
}
int length = 0;
if (packType == -32) {
// extended header: real type followed by a 4-byte length
packType = connection.input.readByte();
if (ServerConnection.isEncrypted(connection)) {
packType = ServerConnection.xorReadKey(connection, packType);
}
if (ServerConnection.isEncrypted(connection)) {
length =(ServerConnection.xorReadKey(connection, connection.input.readByte()) & 255) << 24 | (ServerConnection.xorReadKey(connection, connection.input.readByte()) & 255) << 16 | (ServerConnection.xorReadKey(connection, connection.input.readByte()) & 255) << 8 | (ServerConnection.xorReadKey(connection, connection.input.readByte()) & 255);
}
else {
length = connection.input.readInt();
}
}
else {
if (ServerConnection.isEncrypted(connection)) {
byte b1 = connection.input.readByte();
byte b2 = connection.input.readByte();
// Each xorReadKey call advances the read key position, so the two bytes are unmasked in stream
// order; e.g. 0x01 and 0x2C give length 300.
length = (ServerConnection.xorReadKey(connection, b1) & 255) << 8 | (ServerConnection.xorReadKey(connection, b2) & 255);
}
else {
length = connection.input.readUnsignedShort();
}
}
// A 4-byte length with its top bit set arrives as a negative int and aborts the connection here.
if (length < 0) {
throw new IOException("Invalid packet length " + length);
}
byte[] data = new byte[length < 4096 ? length : 4096];
int bytesRead = 0;
int bytes = 0;
while (bytes != -1 && bytesRead < length) {
if (bytesRead == data.length) {
// grow the buffer as data arrives instead of trusting the announced length up front
byte[] grown = new byte[data.length > length - data.length ? length : data.length * 2];
System.arraycopy(data, 0, grown, 0, bytesRead);
data = grown;
}
if ((bytes = connection.input.read(data, bytesRead, data.length - bytesRead)) > 0) {
bytesRead += bytes;
connection.bytesReceived += bytesRead + 5;
int mix = connection.bytesReceived + connection.bytesSent;
// Kilobytes with one tenth digit: 5300 bytes gives 5300 / 1024 = 5 and 180 / 102 = 1, so "5.1Kb".
connection.speedText = mix / 1024 + "." + mix % 1024 / 102 + "Kb";
}
}
if (bytesRead < length) {
throw new EOFException();
}
if (ServerConnection.isEncrypted(connection)) {
// By now data.length equals length, so exactly the body bytes consume read key positions.
for (int i = 0;i < data.length;i++) {
data[i] = ServerConnection.xorReadKey(connection, data[i]);
}
}
connection.lastActivity = System.currentTimeMillis();
Packet packet;
if ((packet = new Packet(packType, data)).type == -27) {
handlePacket(packet);
}
else {
connection.handler.handleEvent(packet);
}
}
}
catch (Exception e) {
if (connection.connected) {
if (connection.socket != null) {
connection.closeStreams();
}
if (connection.handler != null) {
// A drop within 500 ms of the connect time counts as a failed connect; a later drop counts as a
// lost connection.
if (System.currentTimeMillis() - ServerConnection.getConnectTime(connection) > 500L) {
connection.handler.onConnectionLost();
}
else {
connection.handler.onConnectFailed();
}
}
}
}
}
private void handlePacket(Packet packet) throws IOException {
// The key payload is one signed length byte followed by that many key bytes.
byte length = packet.getStream().readByte();
connection.key = new byte[length];
for (int i = 0;i < length;i++) {
connection.key[i] = packet.getStream().readByte();
}
// each key byte is chained with the previous one
for (int i = 0;i < connection.key.length - 1;i++) {
// Example: received bytes 3, 5, 6 become 3, 3^5 = 6, 6^6 = 0.
connection.key[i + 1] =(byte)(connection.key[i + 1] ^ connection.key[i]);
}
ServerConnection.enableEncryption(connection);
}
}
