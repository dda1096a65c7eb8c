package game.ui;

/** The server entered; the stand-in has one. */
public final class ServerInfo {

    /**
     * Starts at 0, the default for a static int, until assigned.
     */
    public static int serverId;
}
