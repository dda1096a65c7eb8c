package app.combat;

/**
 * Account and password, then connect and log in. Up and down move between the fields; the right
 * soft key edits the field in the native text box; the left one logs in.
 */
public final class LoginScreen extends GameScreen implements ActionListener {
    private InputField accountBox = new InputField();
    private InputField passwordBox = new InputField();
    private int row;

    public LoginScreen() {
        this.accountBox.title = this.accountBox.label = Strings.account;
        this.passwordBox.title = this.passwordBox.label = Strings.password;
        this.passwordBox.setInputMode(1);
        // A missing saved account becomes an empty field.
        this.accountBox.submit(RecordStorage.loadString("account") == null ? "" : RecordStorage.loadString("account"));
        this.leftCommand = new Button(Strings.login, this, 8200, null);
        this.rightCommand = this.accountBox.command;
    }

    private InputField current() {
        return this.row == 0 ? this.accountBox : this.passwordBox;
    }

    @Override
    public final void handleMessage(int action, Object payload) {
        if(action == 8200) {
            this.login(this.accountBox.getText(), this.passwordBox.getText());
        }
    }

    /**
     * An empty field shows the message at once; otherwise the client connects (if not yet) and
     * sends the login, which waits in the queue for the key exchange.
     */
    public final void login(String account, String password) {
        // Both fields must be non-empty; otherwise nothing is stored or sent.
        if(account.length() == 0 || password.length() == 0) {
            MainCanvas.showMessage(Strings.emptyField);
            return;
        }
        Account.name = account;
        Account.password = password;
        // Only the account is saved; the password stays in memory.
        RecordStorage.saveString("account", account);
        SocketClient.getInstance().connect(AppMain.host, AppMain.port);
        // The login is queued right after connect; the version is the third string of command 1.
        GameApi.getInstance().login(account, password, "1.4.8");
        MainCanvas.showWait(Strings.loading);
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        this.current().onKeyPressed(keyCode);
    }

    @Override
    public final void handleKeys() {
        if(MainCanvas.keyPressed[2] || MainCanvas.keyPressed[8]) {
            // With two rows, up and down both toggle, and pressing both in one frame toggles once.
            this.row = 1 - this.row;
        }
        this.accountBox.focused = this.row == 0;
        this.passwordBox.focused = this.row == 1;
        // The right soft key follows the focused field, so it always edits that field.
        this.rightCommand = this.current().command;
        super.handleKeys();
    }

    @Override
    public final void paint(GameGraphics g) {
        MainCanvas.paintBackground(g);
        Font.titleFont.drawString(g, Strings.login, MainCanvas.centerX, MainCanvas.centerY - 80, 2);
        // Fields are at most 160 wide and leave 10 pixels on each side of a narrow screen.
        int w = Math.min(160, MainCanvas.screenWidth - 20);
        this.accountBox.width = this.passwordBox.width = w;
        this.accountBox.height = this.passwordBox.height = 20;
        this.accountBox.x = this.passwordBox.x = MainCanvas.centerX - w / 2;
        // Field tops are 50 apart: 40 above centre and 10 below.
        this.accountBox.y = MainCanvas.centerY - 40;
        this.passwordBox.y = MainCanvas.centerY + 10;
        this.accountBox.paint(g);
        this.passwordBox.paint(g);
        super.paint(g);
    }
}
