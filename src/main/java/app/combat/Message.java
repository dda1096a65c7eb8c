package app.combat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One frame of the socket: a command byte and its payload. A received message reads its payload
 * through getStream; a message to send writes it through getWriter.
 */
public final class Message {
    public byte type;
    private byte[] data;
    private DataInputStream stream;
    private ByteArrayOutputStream buffer;
    private DataOutputStream writer;

    public Message(byte type) {
        this.type = type;
    }

    /**
     * The array is kept as given; getStream reads it and getPayload hands out copies.
     */
    public Message(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public Message(int type) {
        this((byte)type);
    }

    public final DataOutputStream getWriter() {
        // Built once, so every write lands in the same buffer.
        if(this.writer == null) {
            this.buffer = new ByteArrayOutputStream();
            this.writer = new DataOutputStream(this.buffer);
        }
        return this.writer;
    }

    /**
     * The same stream on every call, so successive reads go on where the last stopped.
     */
    public final DataInputStream getStream() {
        if(this.stream == null) {
            // A null payload reads as empty, so the first read throws EOFException.
            this.stream = new DataInputStream(new ByteArrayInputStream(this.data == null ? new byte[0] : this.data));
        }
        return this.stream;
    }

    /**
     * A fresh array on every call, never null: the writer encrypts it in place.
     */
    public final byte[] getPayload() {
        // Written bytes take precedence over received data when both are present.
        if(this.buffer != null) {
            return this.buffer.toByteArray();
        }
        if(this.data != null) {
            byte[] copy = new byte[this.data.length];
            System.arraycopy(this.data, 0, copy, 0, copy.length);
            return copy;
        }
        return new byte[0];
    }
}
