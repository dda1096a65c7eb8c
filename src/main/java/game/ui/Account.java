package game.ui;

/** The account last logged in with, for reconnecting. */
public final class Account {

    /**
     * Static, so the values last as long as the process does.
     */
    public static String username;
    public static String password;
}
