package app.combat;

/**
 * The account last logged in, kept for the reconnect.
 */
public final class Account {
    /**
     * Static, so only one login is kept per process; each new login overwrites it.
     */
    public static String name = "";
    public static String password = "";
}
