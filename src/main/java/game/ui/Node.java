package game.ui;

/**
 * The client's texts in the chosen language (0 Vietnamese, 1 English), and a vertex of a lightning
 * bolt: a point with the index of its parent in its branch.
 */
public final class Node {

    public int x;
    public int y;
    public int parent;
    public int mark;

    public static int language = 0;

    public static String title;
    public static String startLabel;
    public static String exitLabel;
    public static String leftLabel;
    public static String shared;
    public static String privateChatNotice;
    public static String partyInvite;
    public static String[] options = {"Ti\u1ebfng Vi\u1ec7t", "English"};
    public static String[] logLabels;
    public static String[] generalChannelTexts;
    public static String[] teamChannelTexts;
    public static String[] systemChannelTexts;
    public static String[] clanChannelTexts;

    public static String Q;
    public static String ok;
    public static String okCaption;
    public static String backCaption;
    public static String playCaption;
    public static String cancelCaption;
    public static String loadingMessage;
    public static String titleText;
    public static String[] classNames;
    public static String[] menuItems;
    public static String[] statLabels;
    public static String[][] appearanceNames;

    public static String loginTitle;
    public static String accountLabel;
    public static String passwordLabel;
    public static String loginCaption;
    public static String connectingMessage;
    public static String connectFailed;
    public static String connectionLost;
    public static String chatCaption;
    public static String menuCaption;
    public static String stopCaption;
    public static String closeCaption;
    public static String clearCaption;
    public static String editCaption;

    static {
        reload();
    }

    public Node() {
    }

    public Node(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Node(int x, int y, int parent) {
        this.x = x;
        this.y = y;
        this.parent = parent;
    }

    public static void reload() {
        boolean vi = language == 0;
        title = vi ? "Ng\u00f4n ng\u1eef" : "Language";
        startLabel = vi ? "Ch\u1ecdn" : "Select";
        exitLabel = vi ? "Tho\u00e1t" : "Exit";
        leftLabel = vi ? "\u0110\u00f3ng" : "Close";
        shared = vi ? "Ti\u1ebfp" : "Next";
        privateChatNotice = vi ? "Tin nh\u1eafn ri\u00eang t\u1eeb " : "Private message from ";
        partyInvite = vi ? " m\u1eddi b\u1ea1n v\u00e0o nh\u00f3m" : " invites you to a party";
        logLabels = vi ? new String[]{"b\u1edfi", "nh\u1eadn", "m\u1ea5t", "mua", "b\u00e1n", "t\u1eb7ng", "\u0111\u1ed5i"}
                : new String[]{"by", "got", "lost", "bought", "sold", "gave", "traded"};
        generalChannelTexts = vi ? new String[]{"Chung", "K\u00eanh chung"} : new String[]{"World", "World chat"};
        teamChannelTexts = vi ? new String[]{"Nh\u00f3m", "K\u00eanh nh\u00f3m"} : new String[]{"Party", "Party chat"};
        systemChannelTexts = vi ? new String[]{"H\u1ec7 th\u1ed1ng", "Th\u00f4ng b\u00e1o", "Ri\u00eang", "Tin ri\u00eang"}
                : new String[]{"System", "Notices", "Private", "Private chat"};
        clanChannelTexts = vi ? new String[]{"Bang", "K\u00eanh bang"} : new String[]{"Guild", "Guild chat"};
        Q = vi ? "B\u1ea1n c\u00f3 ch\u1eafc kh\u00f4ng?" : "Are you sure?";
        ok = "OK";
        okCaption = vi ? "T\u1ea1o" : "Create";
        backCaption = vi ? "Tr\u1edf l\u1ea1i" : "Back";
        playCaption = vi ? "Ch\u01a1i" : "Play";
        cancelCaption = vi ? "H\u1ee7y" : "Cancel";
        loadingMessage = vi ? "\u0110ang t\u1ea3i..." : "Loading...";
        titleText = vi ? "T\u00ean" : "Name";
        classNames = vi ? new String[]{"Ki\u1ebfm s\u0129", "Ph\u00e1p s\u01b0"} : new String[]{"Warrior", "Mage"};
        menuItems = vi ? new String[]{"T\u00ean", "Ngh\u1ec1", "Ki\u1ec3u"} : new String[]{"Name", "Class", "Style"};
        statLabels = vi ? new String[]{"T\u00ean", "C\u1ea5p"} : new String[]{"Name", "Level"};
        appearanceNames = vi ? new String[][]{{"Ki\u1ec3u 1", "Ki\u1ec3u 2", "Ki\u1ec3u 3", "Ki\u1ec3u 4"}, {"Ki\u1ec3u 1", "Ki\u1ec3u 2", "Ki\u1ec3u 3", "Ki\u1ec3u 4"}}
                : new String[][]{{"Style 1", "Style 2", "Style 3", "Style 4"}, {"Style 1", "Style 2", "Style 3", "Style 4"}};
        loginTitle = vi ? "\u0110\u0103ng nh\u1eadp" : "Log in";
        accountLabel = vi ? "T\u00e0i kho\u1ea3n" : "Account";
        passwordLabel = vi ? "M\u1eadt kh\u1ea9u" : "Password";
        loginCaption = vi ? "V\u00e0o" : "Login";
        connectingMessage = vi ? "\u0110ang k\u1ebft n\u1ed1i..." : "Connecting...";
        connectFailed = vi ? "Kh\u00f4ng k\u1ebft n\u1ed1i \u0111\u01b0\u1ee3c" : "Cannot connect";
        connectionLost = vi ? "M\u1ea5t k\u1ebft n\u1ed1i" : "Connection lost";
        chatCaption = vi ? "Chat" : "Chat";
        menuCaption = vi ? "Menu" : "Menu";
        stopCaption = vi ? "D\u1eebng auto" : "Stop auto";
        closeCaption = vi ? "\u0110\u00f3ng" : "Close";
        clearCaption = vi ? "X\u00f3a" : "Clear";
        editCaption = vi ? "Nh\u1eadp" : "Edit";
    }
}
