package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One message: a command byte and its payload. An outgoing packet is written through output(),
 * an incoming one read through input(), which hands out the same stream on every call.
 */
public final class Packet
{
    public byte type;
    private byte[] payload;
    private DataInputStream in;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;

    public Packet(byte type)
    {
        this.type = type;
    }

    public Packet(byte type, byte[] data)
    {
        this.type = type;
        this.payload = data;
    }

    /**
     * The buffer is made on first use. Once it exists, data() returns what was written here and
     * ignores any payload given to the constructor.
     */
    public final DataOutputStream output()
    {
        if (out == null)
        {
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);
        }
        return out;
    }

    /** Never null: an empty payload is an empty array. */
    public final byte[] data()
    {
        if (buffer != null)
        {
            return buffer.toByteArray();
        }
        return payload != null ? payload : new byte[0];
    }

    public final DataInputStream input()
    {
        // The stream is built once, from a copy of data() taken at that moment. Bytes written to
        // output() afterwards are never seen by it.
        if (in == null)
        {
            in = new DataInputStream(new ByteArrayInputStream(data()));
        }
        return in;
    }
}
