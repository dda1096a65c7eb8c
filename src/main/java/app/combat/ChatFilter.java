package app.combat;

/**
 * Names the bot leaves alone: those on the chat ignore list.
 */
public final class ChatFilter {
    public static boolean isAllowed(String name) {
        return !ChannelManager.getInstance().isIgnored(name);
    }
}
