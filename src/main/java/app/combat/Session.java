package app.combat;

/**
 * Soft-key commands that, while active, take the place of the screen's left and right commands.
 */
public final class Session {
    private static Session instance;
    public boolean commandsActive;
    public Button leftCommand;
    public Button centerCommand;
    public Button rightCommand;

    public static Session getInstance() {
        return instance == null ? (instance = new Session()) : instance;
    }
}
