package unnamed;

/**
 * Holds the flag shared between stopping the bot and the reconnect wait.
 */
public final class BotFlags {
    /**
     * Set when the bot is stopped while waiting for a reconnect; waitReconnect clears it.
     */
    public static boolean stopped;
}
