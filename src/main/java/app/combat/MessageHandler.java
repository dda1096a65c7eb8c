package app.combat;

/**
 * Takes outgoing messages.
 */
public interface MessageHandler {
    /**
     * Each call hands over one whole message, type byte and payload together.
     */
    void send(Message message);
}
