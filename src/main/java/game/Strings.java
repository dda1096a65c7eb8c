package game;

/**
 * The texts of the screens in the chosen language (0 Vietnamese, 1 English).
 */
public final class Strings
{
    /**
     * 0 chooses Vietnamese and any other value chooses English. Call load again after changing it.
     */
    public static int language;

    public static String[] languageNames = {"Tiếng Việt", "English"};

    public static String OK;
    public static String okLabel;
    public static String backText;
    public static String buttonLabel;
    public static String cancelText;
    public static String createText;
    public static String exitLabel;
    public static String joinHint;
    public static String loadingText;
    public static String nameTitle;
    public static String selectText;
    public static String startLabel;
    public static String title;
    public static String accountLabel;
    public static String passwordLabel;
    public static String loginLabel;
    public static String emptyField;
    public static String connectError;
    public static String reconnectText;
    public static String menuLabel;
    public static String chatLabel;
    public static String stopLabel;
    public static String editLabel;
    public static String partyInvite;
    public static String[] classNames;
    public static String[][] styleNames;
    public static String[] createRows;
    public static String[] formatLabels;
    public static String[] guildLabels;
    public static String[] privateLabels;
    public static String[] systemLabels;
    public static String[] worldLabels;
    public static String[] slotLabels;

    static
    {
        // Runs once when the class is first used. language is still 0 then, so the texts start in
        // Vietnamese.
        Startup.setup(61);
        load();
    }

    public static void load()
    {
        // Set outside the branch, so the language picker's title follows the current language.
        title = language == 0 ? "Ngôn ngữ" : "Language";
        if (language == 0)
        {
            OK = "OK";
            okLabel = "OK";
            backText = "Trở về";
            buttonLabel = "Tiếp";
            cancelText = "Hủy";
            createText = "Tạo";
            exitLabel = "Thoát";
            joinHint = "Chưa vào kênh";
            loadingText = "Đang tải...";
            nameTitle = "Tên";
            selectText = "Chọn";
            startLabel = "Bắt đầu";
            accountLabel = "Tài khoản";
            passwordLabel = "Mật khẩu";
            loginLabel = "Đăng nhập";
            emptyField = "Hãy nhập tài khoản và mật khẩu";
            connectError = "Không kết nối được máy chủ";
            reconnectText = "Đang kết nối lại...";
            menuLabel = "Menu";
            chatLabel = "Chat";
            stopLabel = "Dừng auto";
            editLabel = "Nhập";
            partyInvite = "Mời vào nhóm: ";
            // classNames is indexed by class, and styleNames by class and then by style (4 each).
            // The two must keep the same number of classes.
            classNames = new String[] {"Kiếm", "Tiêu"};
            styleNames = new String[][] {{"Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4"}, {"Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4"}};
            createRows = new String[] {"Tên", "Phái", "Kiểu"};
            // Each load builds new arrays. A screen that kept a reference to an old array keeps
            // the old language until it reads the field again.
            formatLabels = new String[] {"giá", "Bán", "Mua", "Đổi", "Nhận", "Trả", "Tặng"};
            // Order: tab name, tab description, and two hints. The private, system and world
            // arrays use the same name-then-description order.
            guildLabels = new String[] {"Gia tộc", "Kênh của gia tộc.", "Chỉ thành viên thấy.", "Hãy vào một gia tộc."};
            privateLabels = new String[] {"Riêng", "Tin nhắn riêng."};
            systemLabels = new String[] {"Hệ thống", "Thông báo của hệ thống."};
            worldLabels = new String[] {"Thế giới", "Mọi người đều thấy."};
            slotLabels = new String[] {"Tên", "Cấp"};
        }
        else
        {
            OK = "OK";
            okLabel = "OK";
            backText = "Back";
            buttonLabel = "Next";
            cancelText = "Cancel";
            createText = "Create";
            exitLabel = "Exit";
            joinHint = "Not joined";
            loadingText = "Loading...";
            nameTitle = "Name";
            selectText = "Select";
            startLabel = "Start";
            accountLabel = "Account";
            passwordLabel = "Password";
            loginLabel = "Login";
            emptyField = "Enter the account and the password";
            connectError = "Cannot connect to the server";
            reconnectText = "Reconnecting...";
            menuLabel = "Menu";
            chatLabel = "Chat";
            stopLabel = "Stop auto";
            editLabel = "Edit";
            partyInvite = "Party invite: ";
            classNames = new String[] {"Sword", "Dart"};
            styleNames = new String[][] {{"Style 1", "Style 2", "Style 3", "Style 4"}, {"Style 1", "Style 2", "Style 3", "Style 4"}};
            createRows = new String[] {"Name", "Class", "Style"};
            formatLabels = new String[] {"price", "Sell", "Buy", "Trade", "Get", "Pay", "Give"};
            guildLabels = new String[] {"Clan", "The clan's channel.", "Only members see it.", "Join a clan first."};
            privateLabels = new String[] {"Private", "Private messages."};
            systemLabels = new String[] {"System", "System notices."};
            worldLabels = new String[] {"World", "Everybody sees it."};
            slotLabels = new String[] {"Name", "Level"};
        }
    }

    /** A player name has 1 to 20 letters, digits or underscores. */
    public static boolean isValidName(String name)
    {
        // Null, empty and names over 20 chars are rejected before the loop.
        if (name == null || name.length() == 0 || name.length() > 20)
        {
            return false;
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // ASCII only, so letters with Vietnamese marks fail: "An_01" passes, while "An 01" and
            // "Ân" fail.
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_'))
            {
                return false;
            }
        }
        return true;
    }
}
