package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** One frame of the socket: a command id and its payload (writer for sending, reader for received). */
public final class Message {

    public byte type;
    private ByteArrayOutputStream bytes;
    private DataOutputStream writer;
    private DataInputStream reader;

    public Message(byte type) {
        this.type = type;
        bytes = new ByteArrayOutputStream();
        writer = new DataOutputStream(bytes);
    }

    public Message(byte type, byte[] payload) {
        this.type = type;
        reader = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public final DataOutputStream writer() {
        return writer;
    }

    public final byte[] getData() {
        return bytes == null ? new byte[0] : bytes.toByteArray();
    }

    public final DataInputStream getReader() {
        return reader;
    }
}
