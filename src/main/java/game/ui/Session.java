package game.ui;

/** Set when the server refuses the session, so a waiting login gives up. */
public final class Session {

    /**
     * Starts false, the default for a static boolean, until a refusal sets it.
     */
    public static boolean sessionExpired;
}
