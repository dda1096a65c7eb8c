package game.ui;

/** Told of the socket's events and of every message received. */
public interface ConnectionListener {

    void onConnected();

    /**
     * Reports a failed attempt to connect, kept separate from a connection that was lost.
     */
    void onConnectFailed();

    void onConnectionLost();

    void onMessage(Message message);
}
