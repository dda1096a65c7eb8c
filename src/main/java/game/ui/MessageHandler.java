package game.ui;

/** Takes a message to send. */
public interface MessageHandler {

    void onMessage(Message message);
}
