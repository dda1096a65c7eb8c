package app.combat;

/**
 * The name check before a player is chosen: a player name has 1 to 20 ASCII letters, digits or
 * underscores.
 */
public final class ChatFilter {
    public static boolean isAllowed(String name) {
        if(name == null || name.length() == 0 || name.length() > 20) {
            return false;
        }
        for(int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // ASCII only, so any accented letter fails; "Bình" is rejected, for example.
            if(!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_')) {
                return false;
            }
        }
        return true;
    }
}
