package unnamed;

/**
 * The account and password of the last login, used again by ReconnectTask.
 */
public final class ClientInfo {
    /**
     * Both are empty strings until set.
     */
    public static String clientId = "";
    public static String clientKey = "";
}
