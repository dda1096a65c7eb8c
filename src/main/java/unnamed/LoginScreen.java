package unnamed;

/**
 * The login: a two-field dialog (account, password) over the background; its left button connects
 * and sends the login. A refused login comes back as the dialog's text.
 */
public final class LoginScreen extends SoftkeyBar implements ActionListener {
    public TwoFieldDialog dialog = new TwoFieldDialog();

    @Override
    public final void show() {
        super.show();
        GameState.waiting = false;
        showDialog(Strings.loginText);
    }

    public final void showDialog(String text) {
        this.dialog.setLabels(Strings.loginLabels[0], Strings.loginLabels[1]);
        this.dialog.rightBox.setInputMode(1);
        this.dialog.show(text, new Button(Strings.labelLogin, this, 1, null), null, 0, 0);
        this.dialog.leftBox.setText(ClientInfo.clientId);
    }

    public final void onAction(int code, Object payload) {
        if (code == 1) {
            ClientInfo.clientId = this.dialog.leftBox.getText();
            ClientInfo.clientKey = this.dialog.rightBox.getText();
            GameState.activeMenu = null;
            GameState.showWaitMessage(Strings.waitText);
            GameState.waiting = true;
            ServerConnection.reconnecting = false;
            ServerConnection.getInstance().connect(AppMain.host(), AppMain.port());
            Controller.get().login(ClientInfo.clientId, ClientInfo.clientKey, "1.4.8");
        }
    }

    @Override
    public final void paintSoftkeys(GameGraphics g) {
        GameState.paintBackground(g);
        Fonts.largeFont.drawText(g, Strings.labelLogin, GameState.centerX, 20, 2);
        super.paintSoftkeys(g);
    }
}
