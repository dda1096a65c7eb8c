package unnamed;

/**
 * Receives packets and open, close and update notifications.
 */
public interface Handler {
    void handleEvent(Packet packet);

    void onOpen();

    void onClose();

    void onUpdate();
}
