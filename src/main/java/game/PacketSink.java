package game;

/** Takes packets to be sent to the server. */
public interface PacketSink
{
    /**
     * Write the payload through output() before handing the packet over.
     */
    void sendPacket(Packet packet);
}
