package game;

/**
 * What the client logged in with; the reconnect logs in again with the same account and
 * password.
 */
public final class ClientInfo
{
    /**
     * These start empty rather than null, since writeUTF throws on null.
     */
    public static String account = "";
    public static String password = "";
}
