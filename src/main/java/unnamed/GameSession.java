package unnamed;

/**
 * Softkeys that a session puts in place of the screen's own left and right ones.
 */
public final class GameSession {
    private static GameSession instance;
    public boolean customSoftkeys;
    public Button leftSoftkey;
    public Button centerSoftkey;
    public Button rightSoftkey;

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }
}
