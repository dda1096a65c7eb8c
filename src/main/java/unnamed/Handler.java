package unnamed;

/**
 * Receives packets, and is told when the connection is made, fails at once or is lost later.
 */
public interface Handler {
    void handleEvent(Packet packet);

    void onConnectFailed();

    void onConnectionLost();

    void onConnected();
}
