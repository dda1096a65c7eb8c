package app.combat;

/**
 * Told by the socket client about the connection and every received message.
 */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onReconnect();

    /**
     * Called once for every message the socket client receives.
     */
    void onMessage(Message message);
}
