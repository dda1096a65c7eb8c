package game.ui;

/** Names the bot treats as friends (allowed to approach and support). */
public final class NameFilter {

    public static SynchronizedVector names = new SynchronizedVector();

    public static boolean isAllowed(String name) {
        return name != null && names.contains(name);
    }
}
