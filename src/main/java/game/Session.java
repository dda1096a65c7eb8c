package game;

/** State of the play session shared with the wait gates. */
public final class Session
{
    /**
     * Static, so there is one flag for the whole process. It stays set until code clears it.
     */
    public static boolean timedOut;
}
