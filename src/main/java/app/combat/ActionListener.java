package app.combat;

/**
 * Receives a button's action and payload.
 */
public interface ActionListener {
    /**
     * action is the number the button was created with, such as 7000 or 7001.
     */
    void handleMessage(int action, Object payload);
}
