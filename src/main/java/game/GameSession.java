package game;

/**
 * Soft keys of a running session; while sessionMode is set they take the place of the bar's own
 * left and right commands.
 */
public final class GameSession
{
    private static GameSession instance;
    public boolean sessionMode;
    public Button sessionLeft;
    public Button sessionCenter;
    public Button sessionRight;

    public static GameSession get()
    {
        if (instance == null)
        {
            instance = new GameSession();
        }
        return instance;
    }
}
