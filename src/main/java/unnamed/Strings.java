package unnamed;

/**
 * The package's texts in the chosen language (0 Vietnamese, 1 English), and, as an instance, a
 * point on the map that an effect starts from or runs to.
 */
public final class Strings {
    /**
     * reload() reads this, so changing it without calling reload() changes no text.
     */
    public static int language;
    public static String backLabel;
    public static String cancelLabel;
    public static String createLabel;
    public static String labelOk;
    public static String labelOptions;
    public static String labelStart;
    public static String labelEdit;
    public static String labelLogin;
    public static String labelMenu;
    public static String labelChat;
    public static String labelAttack;
    public static String labelStop;
    public static String namePrompt;
    public static String newTabNotice;
    public static String partyInvite;
    public static String nextLabel;
    public static String selectLabel;
    public static String titleMain;
    public static String waitText;
    public static String loginText;
    public static String chatPrompt;
    public static String[] loginLabels;
    public static String[] classNames;
    public static String[] createRows;
    public static String[] menuLabels;
    public static String[] recordLabels;
    public static String[] slotFieldLabels;
    public static String[] firstTabTexts;
    public static String[] secondTabTexts;
    public static String[] thirdTabTexts;
    public static String[] fourthTabTexts;
    /**
     * Indexed by class, then look; each row has four names, in the same order as classNames.
     */
    public static String[][] appearanceNames;

    /**
     * The instance fields have nothing to do with the texts: they hold a map point, a parent index
     * and a state.
     */
    public int x;
    public int y;
    public byte parentIndex;
    public int state;

    /**
     * Leaves x, y, parentIndex and state at 0.
     */
    public Strings() {
    }

    public Strings(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Strings(int x, int y, int parentIndex) {
        this.x = x;
        this.y = y;
        // Narrowed to a byte, so values outside -128 to 127 wrap; for example 200 becomes -56.
        this.parentIndex = (byte) parentIndex;
    }

    static {
        // Runs with language 0, because even assigning language from outside first triggers this
        // block.
        Static.regClass(42);
        reload();
    }

    /**
     * Every field gets a new object, so code that kept an old string or array keeps showing the
     * old language.
     */
    public static void reload() {
        // The same in both languages, so the picker reads the same whichever language is chosen.
        menuLabels = new String[] { "Ti\u1ebfng Vi\u1ec7t", "English" };
        // Any value other than 0 gives English.
        if (language == 0) {
            backLabel = "Tr\u1edf l\u1ea1i";
            cancelLabel = "H\u1ee7y";
            createLabel = "T\u1ea1o";
            labelOk = "OK";
            labelOptions = "T\u00f9y ch\u1ecdn";
            labelStart = "B\u1eaft \u0111\u1ea7u";
            labelEdit = "Nh\u1eadp";
            labelLogin = "\u0110\u0103ng nh\u1eadp";
            labelMenu = "Menu";
            labelChat = "Chat";
            labelAttack = "\u0110\u00e1nh";
            labelStop = "D\u1eebng auto";
            namePrompt = "T\u00ean";
            newTabNotice = "Tr\u00f2 chuy\u1ec7n ri\u00eang";
            partyInvite = "M\u1eddi v\u00e0o nh\u00f3m: ";
            nextLabel = "Ti\u1ebfp";
            selectLabel = "Ch\u1ecdn";
            titleMain = "Ng\u00f4n ng\u1eef";
            waitText = "Xin ch\u1edd...";
            loginText = "Nh\u1eadp t\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u";
            chatPrompt = "N\u1ed9i dung chat";
            // Both branches must give arrays of the same length and order, since callers index
            // them by position.
            loginLabels = new String[] { "T\u00e0i kho\u1ea3n", "M\u1eadt kh\u1ea9u" };
            classNames = new String[] { "Ki\u1ebfm kh\u00e1ch", "Ph\u00e1p s\u01b0" };
            createRows = new String[] { "T\u00ean", "L\u1edbp", "Ngo\u1ea1i h\u00ecnh" };
            appearanceNames = new String[][] { { "Ki\u1ec3u 1", "Ki\u1ec3u 2", "Ki\u1ec3u 3", "Ki\u1ec3u 4" }, { "Ki\u1ec3u 1", "Ki\u1ec3u 2", "Ki\u1ec3u 3", "Ki\u1ec3u 4" } };
            // The leading spaces are part of the text and must be kept when editing.
            recordLabels = new String[] { "v\u00e0o", " v\u00e0ng", "b\u1ea1c", "kinh nghi\u1ec7m", " \u0111i\u1ec3m", "danh v\u1ecdng", "v\u1eadt ph\u1ea9m" };
            slotFieldLabels = new String[] { "T\u00ean", "C\u1ea5p" };
            firstTabTexts = new String[] { "H\u1ec7 th\u1ed1ng", "Th\u00f4ng b\u00e1o c\u1ee7a h\u1ec7 th\u1ed1ng" };
            secondTabTexts = new String[] { "Th\u1ebf gi\u1edbi", "K\u00eanh chung" };
            // This tab has four entries, where the other tab arrays have two.
            thirdTabTexts = new String[] { "Bang", "K\u00eanh bang h\u1ed9i", "Ch\u1ec9 th\u00e0nh vi\u00ean bang", "m\u1edbi \u0111\u1ecdc \u0111\u01b0\u1ee3c" };
            fourthTabTexts = new String[] { "Nh\u00f3m", "K\u00eanh nh\u00f3m" };
        } else {
            backLabel = "Back";
            cancelLabel = "Cancel";
            createLabel = "Create";
            labelOk = "OK";
            labelOptions = "Options";
            labelStart = "Start";
            labelEdit = "Edit";
            labelLogin = "Login";
            labelMenu = "Menu";
            labelChat = "Chat";
            labelAttack = "Attack";
            labelStop = "Stop auto";
            namePrompt = "Name";
            newTabNotice = "Private talk";
            partyInvite = "Party invite: ";
            nextLabel = "Next";
            selectLabel = "Select";
            titleMain = "Language";
            waitText = "Please wait...";
            loginText = "Enter account and password";
            chatPrompt = "Chat text";
            loginLabels = new String[] { "Account", "Password" };
            classNames = new String[] { "Swordsman", "Mage" };
            createRows = new String[] { "Name", "Class", "Look" };
            appearanceNames = new String[][] { { "Look 1", "Look 2", "Look 3", "Look 4" }, { "Look 1", "Look 2", "Look 3", "Look 4" } };
            recordLabels = new String[] { "to", " gold", "silver", "experience", " points", "fame", "items" };
            slotFieldLabels = new String[] { "Name", "Level" };
            firstTabTexts = new String[] { "System", "System notices" };
            secondTabTexts = new String[] { "World", "Everybody's channel" };
            thirdTabTexts = new String[] { "Guild", "Guild channel", "Only guild members", "can read it" };
            fourthTabTexts = new String[] { "Party", "Party channel" };
        }
    }
}
