/*
 * Reads framed packets from the connection's input until it is marked disconnected, and decrypts
 * them with the session key once one is set. A frame is a type byte and a 2-byte length, or, after
 * type -32, the real type and a 4-byte length, followed by the payload. Type -27 messages install
 * the key; every other message goes to the listener. Any exception ends the loop, and if the
 * connection was still marked connected it is closed and reported as lost, or as a failed connect
 * if it drops within 500 ms of the connect time.
 */
package game.ui;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ReceiveLoop implements Runnable {
    private SocketManager connection;

    ReceiveLoop(SocketManager connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {
                while (connection.connected) {
                    // Header bytes are decrypted one at a time in arrival order, so the read key
                    // position moves forward once per byte received.
                    byte packetType = connection.input.readByte();
                    if (SocketManager.isKeyed(connection)) {
                        packetType = SocketManager.decryptByte(connection, packetType);
                    }

                    int length;
                    // type -32 announces the real type followed by a 4-byte length
                    if (packetType == -32) {
                        packetType = connection.input.readByte();
                        if (SocketManager.isKeyed(connection)) {
                            packetType = SocketManager.decryptByte(connection, packetType);
                        }
                        if (SocketManager.isKeyed(connection)) {
                            // The length is built big-endian from four bytes decrypted one by one,
                            // since readInt would skip decryption.
                            int b1 = (SocketManager.decryptByte(connection, connection.input.readByte()) & 255) << 24;
                            int b2 = (SocketManager.decryptByte(connection, connection.input.readByte()) & 255) << 16;
                            int b3 = (SocketManager.decryptByte(connection, connection.input.readByte()) & 255) << 8;
                            int b4 = SocketManager.decryptByte(connection, connection.input.readByte()) & 255;
                            length = b1 | b2 | b3 | b4;
                        } else {
                            length = connection.input.readInt();
                        }
                    } else if (SocketManager.isKeyed(connection)) {
                        byte lengthHigh = connection.input.readByte();
                        byte lengthLow = connection.input.readByte();
                        length = (SocketManager.decryptByte(connection, lengthHigh) & 255) << 8 | (SocketManager.decryptByte(connection, lengthLow) & 255);
                    } else {
                        // Unkeyed short frames carry an unsigned 16-bit length, 0 to 65535.
                        length = connection.input.readUnsignedShort();
                    }

                    // Only the 4-byte form can come out negative.
                    if (length < 0) {
                        throw new IOException("Invalid packet length " + length);
                    }

                    // the payload grows with the bytes that actually arrive
                    byte[] chunk = new byte[Math.min(length, 4096)];
                    ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                    int totalRead = 0;
                    int bytesRead = 0;

                    while (bytesRead != -1 && totalRead < length) {
                        // Each read asks for no more than what is left, so bytes of the next frame
                        // stay in the stream.
                        bytesRead = connection.input.read(chunk, 0, Math.min(chunk.length, length - totalRead));
                        if (bytesRead > 0) {
                            received.write(chunk, 0, bytesRead);
                            totalRead += bytesRead;
                            connection.bytesReceived += totalRead + 5;
                            int total = connection.bytesReceived + connection.bytesSent;
                            // Kilobytes with one tenths digit: 5632 bytes gives 5632 / 1024 = 5
                            // and 512 / 102 = 5, shown as "5.5Kb".
                            connection.throughput = (total / 1024) + "." + total % 1024 / 102 + "Kb";
                        }
                    }
                    // The stream ended, with read returning -1, before the full payload arrived;
                    // the EOFException goes to the handler below.
                    if (totalRead < length) {
                        throw new EOFException();
                    }
                    byte[] payload = received.toByteArray();

                    if (SocketManager.isKeyed(connection)) {
                        // Payload bytes carry on the same key sequence as the header bytes just
                        // read.
                        for (int i = 0; i < payload.length; i++) {
                            payload[i] = SocketManager.decryptByte(connection, payload[i]);
                        }
                    }
                    connection.lastActivity = System.currentTimeMillis();
                    Message message = new Message(packetType, payload);
                    if (message.type == -27) {
                        readSettings(message);
                    } else {
                        connection.listener.onMessage(message);
                    }
                }
        } catch (Exception e) {
            if (connection.connected) {
                if (connection.socket != null) {
                    connection.close();
                }
                if (connection.listener != null) {
                    // A drop within 500 ms of the connect time counts as a failed connect, not a
                    // lost connection.
                    if (System.currentTimeMillis() - SocketManager.getConnectTime(connection) > 500L) {
                        connection.listener.onConnectionLost();
                    } else {
                        connection.listener.onConnectFailed();
                    }
                }
            }
        }
    }

    private void readSettings(Message message) throws IOException {
        // The key message is a signed length byte followed by that many key bytes.
        byte keyLength = message.getReader().readByte();
        connection.cipherKey = new byte[keyLength];
        for (int i = 0; i < keyLength; i++) {
            connection.cipherKey[i] = message.getReader().readByte();
        }
        // each key byte is chained with the one before it
        for (int i = 0; i < connection.cipherKey.length - 1; i++) {
            connection.cipherKey[i + 1] = (byte)(connection.cipherKey[i + 1] ^ connection.cipherKey[i]);
        }
        // keyed is set only after the whole key is stored, so decryption starts with the next byte
        // read and SendLoop starts draining its queue.
        SocketManager.markKeyed(connection);
    }
}
