package game;

/** Hears what the socket client receives and how its connection goes. */
public interface PacketListener
{
    /**
     * PacketHandler reads the payload through packet.input() and catches its own exceptions.
     */
    void onPacket(Packet packet);

    void onConnected();

    void onDisconnected();

    void onError();
}
