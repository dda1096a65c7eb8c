package game;

/** Sleeps the calling thread; an interrupt only ends the sleep early. */
public final class Sleeper
{
    /**
     * Callers get no signal whether the full time passed.
     */
    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
        }
    }
}
