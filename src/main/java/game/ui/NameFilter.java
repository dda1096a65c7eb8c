package game.ui;

/** The name check before a player is chosen as a target or friend. */
public final class NameFilter {

    /** A player name has 1 to 20 ASCII letters, digits or underscores. */
    public static boolean isAllowed(String name) {
        if (name == null || name.length() == 0 || name.length() > 20) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')) {
                return false;
            }
        }
        return true;
    }
}
