package game.ui;

import javax.microedition.lcdui.TextField;

/**
 * The start screen: account and password (an InputScreen over the background), then login. The
 * server's answer brings the character slots or its message.
 */
public final class StartScreen extends MenuBar implements Listener {

    public InputScreen form;

    public StartScreen() {
        form = new InputScreen();
        form.setLabels(Node.accountLabel, Node.passwordLabel);
    }

    @Override
    public final void show() {
        super.show();
        GameSession.get().online = false;
        GameState.current.ready = false;
        GameCanvas.currentScene = this;
        ScreenManager.current = this;
        form.setLabels(Node.accountLabel, Node.passwordLabel);
        // the fields' buttons were made before the language was chosen
        form.firstField.clearButton.caption = form.secondField.clearButton.caption = Node.clearCaption;
        // Read before setup and put back after it, so what was typed survives the rebuild.
        String account = form.firstField.getName();
        String password = form.secondField.getName();
        // Action 8885 goes to the screen manager for exit; action 1 comes back to onAction as
        // login.
        form.setup(Node.loginTitle, new Button(Node.exitLabel, ScreenManager.getInstance(), 8885, null),
                new Button(Node.loginCaption, this, 1, null), TextField.ANY, TextField.PASSWORD);
        form.firstField.setText(account);
        form.secondField.setText(password);
    }

    @Override
    public final void onEnter() {
        // a message closed: the form comes back
        if (GameCanvas.dialog == null && GameCanvas.screen == this) {
            GameCanvas.dialog = form;
        }
        // Scrolls the background one step per call, wrapping to 100 past three screen widths plus
        // 100.
        if (++Assets.viewX > GameCanvas.width * 3 + 100) {
            Assets.viewX = 100;
        }
    }

    @Override
    public final void paint(GameGraphics g) {
        GameCanvas.drawBackground(g);
        Fonts.large.drawString(g, Node.loginTitle, GameCanvas.centerX, 20, 2);
    }

    @Override
    public final void onAction(int action, Object payload) {
        if (action == 1) {
            login(form.firstField.getName(), form.secondField.getName());
        }
    }

    public final void login(String account, String password) {
        GameCanvas.showMessage(Node.connectingMessage);
        SocketManager.getInstance().connect(GameMidlet.host, GameMidlet.port);
        // The client version string is sent with the login.
        BotController.get().login(account, password, "1.4.8");
    }
}
