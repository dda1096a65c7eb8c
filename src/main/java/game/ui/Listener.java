package game.ui;

/** Receives the action of a button. */
public interface Listener {

    void onAction(int action, Object payload);
}
