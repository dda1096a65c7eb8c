package app.combat;

/**
 * The interface's texts in the chosen language.
 */
public final class Strings {
    public static int language;
    public static String ok;
    public static String message;
    public static String back;
    public static String create;
    public static String exit;
    public static String select;
    public static String loading;
    public static String nameTitle;
    public static String connectingMessage;
    public static String timerLabel;
    public static String menu;
    public static String chat;
    public static String stop;
    public static String account;
    public static String password;
    public static String login;
    public static String emptyField;
    public static String partyInvite;
    public static String title;
    public static String[] languages = {"Tiếng Việt", "English"};
    public static String[] channelOne;
    public static String[] channelTwo;
    public static String[] channelThree;
    public static String[] channelFour;
    public static String[] createRows;
    public static String[] classNames;
    public static String[][] styleNames;
    public static String[] lineLabels;
    public static String[] slotLabels;

    static {
        load();
    }

    /**
     * Sets the texts of the chosen language (0 Vietnamese, 1 English).
     */
    public static void load() {
        ok = "OK";
        menu = "Menu";
        chat = "Chat";
        title = language == 0 ? "Ngôn ngữ" : "Language";
        if(language == 0) {
            message = "Thông báo";
            back = "Trở lại";
            create = "Tạo";
            exit = "Thoát";
            select = "Chọn";
            loading = "Đang tải...";
            nameTitle = "Tên nhân vật";
            connectingMessage = "Đang kết nối...";
            timerLabel = "Tiếp";
            stop = "Dừng";
            account = "Tài khoản";
            password = "Mật khẩu";
            login = "Đăng nhập";
            emptyField = "Hãy nhập tài khoản và mật khẩu";
            partyInvite = "Mời vào nhóm: ";
            channelOne = new String[] {"Hệ thống", "Kênh hệ thống"};
            channelTwo = new String[] {"Thế giới", "Kênh thế giới"};
            channelThree = new String[] {"Nhóm", "Kênh nhóm", "Mời bạn vào nhóm", "để trò chuyện"};
            channelFour = new String[] {"Riêng", "Kênh riêng"};
            createRows = new String[] {"Tên", "Lớp", "Kiểu"};
            classNames = new String[] {"Kiếm sĩ", "Pháp sư"};
            styleNames = new String[][] {{"Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4"}, {"Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4"}};
            lineLabels = new String[] {"giá", "bán", "mua", "đổi", "thuê", "tặng", "nhận"};
            slotLabels = new String[] {"Tên", "Cấp"};
        } else {
            message = "Message";
            back = "Back";
            create = "Create";
            exit = "Exit";
            select = "Select";
            loading = "Loading...";
            nameTitle = "Character name";
            connectingMessage = "Connecting...";
            timerLabel = "Next";
            stop = "Stop";
            account = "Account";
            password = "Password";
            login = "Login";
            emptyField = "Enter the account and the password";
            partyInvite = "Party invite: ";
            channelOne = new String[] {"System", "System channel"};
            channelTwo = new String[] {"World", "World channel"};
            channelThree = new String[] {"Party", "Party channel", "Join a party", "to talk"};
            channelFour = new String[] {"Private", "Private channel"};
            createRows = new String[] {"Name", "Class", "Style"};
            classNames = new String[] {"Swordsman", "Mage"};
            styleNames = new String[][] {{"Style 1", "Style 2", "Style 3", "Style 4"}, {"Style 1", "Style 2", "Style 3", "Style 4"}};
            lineLabels = new String[] {"price", "sell", "buy", "trade", "rent", "give", "get"};
            slotLabels = new String[] {"Name", "Level"};
        }
    }
}
