package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One frame of the socket: a command byte and its payload. Outgoing packets are written through
 * out(); incoming ones are read through getStream(), which returns the same stream on every call.
 */
public final class Packet {
    public byte type;
    private byte[] body;
    private DataInputStream stream;
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    public Packet(byte type) {
        this.type = type;
    }

    public Packet(byte type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public final DataOutputStream out() {
        if (this.output == null) {
            this.buffer = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.buffer);
        }
        return this.output;
    }

    /**
     * Never null: an empty payload is an empty array, so that its length is encrypted like any
     * other (writePacket would send a null body's length plain, which the server can't tell).
     */
    public final byte[] getBody() {
        if (this.buffer != null) {
            this.body = this.buffer.toByteArray();
        }
        if (this.body == null) {
            this.body = new byte[0];
        }
        return this.body;
    }

    public final DataInputStream getStream() {
        if (this.stream == null) {
            this.stream = new DataInputStream(new ByteArrayInputStream(this.body == null ? new byte[0] : this.body));
        }
        return this.stream;
    }
}
