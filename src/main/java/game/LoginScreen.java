package game;

/**
 * Login: account and password, then connect to the server and send the login request.
 */
public final class LoginScreen extends SoftKeyBar implements Updatable
{
    private TextBoxScreen account;
    private TextBoxScreen password;
    private int focus;
    private int panelX;
    private int panelY;
    private int panelW = 150;
    private int panelH = 110;

    public LoginScreen()
    {
        account = GameState.input.account;
        password = GameState.input.password;
        leftCommand = new Button(Strings.loginLabel, this, 1, null);
        rightCommand = new Button(Strings.exitLabel, GameState.getCommandListener(), 8885, null);
    }

    public final void show()
    {
        focus = 0;
        account.title = Strings.accountLabel;
        password.title = Strings.passwordLabel;
        // The fields were made before the language was read.
        account.button.text = Strings.editLabel;
        password.button.text = Strings.editLabel;
        panelX = (GameState.screenWidth - panelW) / 2;
        panelY = (GameState.screenHeight - panelH) / 2 - 10;
        account.x = panelX + 10;
        account.y = panelY + 30;
        account.width = panelW - 20;
        account.height = Fonts.main.getHeight() + 6;
        password.x = panelX + 10;
        password.y = panelY + 75;
        password.width = panelW - 20;
        password.height = Fonts.main.getHeight() + 6;
        super.show();
    }

    private TextBoxScreen focused()
    {
        return focus == 0 ? account : password;
    }

    /** Up and down move between the fields; other keys type into the focused one. */
    public final void onSelect(int key)
    {
        if (key == -1 || key == -2)
        {
            focus = 1 - focus;
        }
        else
        {
            focused().handleKey(key);
        }
    }

    public final void onTick()
    {
        if (++GameWorld.cameraX > GameState.screenWidth * 3 + 100)
        {
            GameWorld.cameraX = 100;
        }
    }

    public final void handleInput()
    {
        if (GameState.pointerReleased)
        {
            if (GameState.isPointerIn(account.x, account.y, account.width, account.height))
            {
                focus = 0;
            }
            if (GameState.isPointerIn(password.x, password.y, password.width, password.height))
            {
                focus = 1;
            }
        }
        account.focused = focus == 0;
        password.focused = focus == 1;
        centerCommand = focused().button;
        focused().update();
        super.handleInput();
        GameState.endFrame();
    }

    public final void paint(Painter canvas)
    {
        GameState.paintBackground(canvas);
        UiRenderer.drawFrame(panelX, panelY, panelW, panelH, canvas);
        Fonts.titleFont.drawString(canvas, Strings.loginLabel, GameState.centerX, panelY + 4, 2);
        account.paint(canvas);
        password.paint(canvas);
        super.paint(canvas);
    }

    /** Login: an empty field is refused here, otherwise connect and log in. */
    public final void handleEvent(int command, Object param)
    {
        if (command == 1)
        {
            String name = account.getText().trim();
            String pass = password.getText();
            if (name.length() == 0 || pass.length() == 0)
            {
                GameState.showMessage(Strings.emptyField);
                return;
            }
            ClientInfo.account = name;
            ClientInfo.password = pass;
            SocketClient.getInstance().connect(GameMidlet.host, GameMidlet.port);
            Controller.instance().login(ClientInfo.account, ClientInfo.password, "1.4.8");
            GameState.showWaitMessage(Strings.loadingText);
        }
    }
}
