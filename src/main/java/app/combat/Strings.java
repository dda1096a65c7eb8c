package app.combat;

/**
 * The interface's texts, and as an instance one point of a lightning bolt (parent is the index of
 * the point it links back to, -1 for none).
 */
public final class Strings {
    public static String ok = "OK";
    public static String message = "Thông báo";
    public static String back = "Trở lại";
    public static String create = "Tạo";
    public static String exit = "Thoát";
    public static String select = "Chọn";
    public static String loading = "Đang tải...";
    public static String nameTitle = "Tên nhân vật";
    public static String connectingMessage = "Đang kết nối...";
    public static String timerLabel = "Tiếp";
    public static String menu = "Menu";
    public static String chat = "Chat";
    public static String stop = "Dừng";
    public static String account = "Tài khoản";
    public static String password = "Mật khẩu";
    public static String login = "Đăng nhập";
    public static String emptyField = "Hãy nhập tài khoản và mật khẩu";
    public static String language = "Ngôn ngữ";
    public static String[] languages = {"Tiếng Việt", "English"};
    public static String[] channelOne = {"Hệ thống", "Kênh hệ thống"};
    public static String[] channelTwo = {"Thế giới", "Kênh thế giới"};
    public static String[] channelThree = {"Nhóm", "Kênh nhóm", "Mời bạn vào nhóm", "để trò chuyện"};
    public static String[] channelFour = {"Riêng", "Kênh riêng"};
    public static String[] createRows = {"Tên", "Lớp", "Kiểu"};
    public static String[] classNames = {"Kiếm sĩ", "Pháp sư"};
    public static String[][] styleNames = {{"Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4"}, {"Kiểu 1", "Kiểu 2", "Kiểu 3", "Kiểu 4"}};
    public static String[] lineLabels = {"giá", "bán", "mua", "đổi", "thuê", "tặng", "nhận"};
    public static String[] slotLabels = {"Tên", "Cấp"};

    public int x;
    public int y;
    public byte parent;
    public byte state;

    public Strings() {
        this.parent = -1;
        this.state = -1;
    }

    public Strings(int x, int y) {
        this.x = x;
        this.y = y;
        this.parent = -1;
        this.state = -1;
    }

    public Strings(int x, int y, int parent) {
        this.x = x;
        this.y = y;
        this.parent = (byte)parent;
        this.state = -1;
    }
}
