package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the canvas and the screens, hands the packet handler to the connection and
 * shows the splash. Host and port come from the MIDlet properties server-host/server-port or the
 * system properties server.host/server.port, by default localhost:7777.
 */
public final class AppMain extends MIDlet implements ActionListener {
    public static MIDlet midlet;
    public static byte mode;
    public LoginScreen loginScreen;
    /**
     * Guards startApp, which the platform calls again after each pause, so the set-up runs only
     * once.
     */
    private boolean started;

    public AppMain() {
        midlet = this;
    }

    public static String host() {
        // MIDlet properties win over system properties. Before a MIDlet exists, only the system
        // property is read.
        String host = midlet == null ? null : midlet.getAppProperty("server-host");
        if (host == null) {
            host = System.getProperty("server.host");
        }
        return host == null ? "localhost" : host;
    }

    public static int port() {
        String port = midlet == null ? null : midlet.getAppProperty("server-port");
        if (port == null) {
            port = System.getProperty("server.port");
        }
        try {
            // A missing or unparsable port falls back to 7777. Spaces around the number are
            // trimmed first.
            return port == null ? 7777 : Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return 7777;
        }
    }

    protected final void startApp() {
        if (this.started) {
            return;
        }
        this.started = true;
        midlet = this;
        GameCanvas canvas = GameCanvas.getInstance();
        // The tables and screens are sized from the canvas before the first screen and the splash
        // are set.
        start(canvas.getWidth(), canvas.getHeight());
        canvas.screen = new Screen();
        Display.getDisplay(this).setCurrent(canvas);
        new SplashScreen().show();
        // The canvas thread starts last, once a screen and the splash are in place.
        new Thread(canvas).start();
    }

    /**
     * The set-up that nothing else runs: sizes, tables, the packet handler and the screens.
     */
    public final void start(int width, int height) {
        GameState.app = this;
        GameCanvas.defaultListener = this;
        GameState.setSize(width, height);
        MathUtil.buildTables();
        ServerConnection.getInstance().handler = new PacketHandler(this);
        int language = Resources.findIndex("indLanguage");
        // A negative index means no stored language, so the default strings stay.
        if (language >= 0) {
            Strings.language = language;
            Strings.reload();
        }
        buildScreens();
    }

    public final void buildScreens() {
        this.loginScreen = new LoginScreen();
        GameState.langScreen = this.loginScreen;
        GameState.mainScreen = this.loginScreen;
        GameState.defaultScreen = new LanguageMenu();
    }

    public final void showLogin() {
        this.loginScreen.show();
    }

    /**
     * After the language choice: on to the login.
     */
    public final void refresh() {
        showLogin();
    }

    public final void onAction(int code, Object payload) {
        switch (code) {
            case 8882:
                // OK of the chat line
                if (GameState.activeMenu instanceof TextDialog) {
                    String text = ((TextDialog) GameState.activeMenu).body.getText();
                    // An empty line is not sent, but the dialog closes either way.
                    if (text.length() > 0) {
                        Controller.get().chat(ChatTabs.getInstance().getSelectedTab(), text);
                    }
                }
                GameState.activeMenu = null;
                break;
            // 8883 is the code of the cancel button Assets gives the chat line. It closes the line
            // without sending.
            case 8883:
                GameState.activeMenu = null;
                break;
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        // Closes the connection when the platform ends the MIDlet.
        ServerConnection.getInstance().resetConnection();
    }
}
