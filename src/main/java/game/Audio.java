package game;

/** The sound player; the game ships no sound, so resuming has nothing to play. */
public final class Audio
{
    private static Audio player;

    public static Audio getPlayer()
    {
        if (player == null)
        {
            player = new Audio();
        }
        return player;
    }

    public final void resume()
    {
    }
}
