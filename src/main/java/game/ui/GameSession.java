package game.ui;

/** While online (in the game), the session's soft keys replace a screen's own. */
public final class GameSession {

    private static GameSession instance;

    public boolean online;
    public Button leftButton;
    public Button okButton;
    public Button rightButton;

    /**
     * Created on first call; every later call returns the same session.
     */
    public static GameSession get() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }
}
