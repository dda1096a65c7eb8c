package app.combat;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the canvas and its root screen, the socket client's listener and the
 * screens, then shows the splash. The server comes from the MIDlet properties server-host and
 * server-port, else the system properties server.host and server.port, else localhost:7777.
 */
public final class AppMain extends MIDlet {
    public static MIDlet midlet;
    public static byte connectMode;
    public static String host = "localhost";
    public static int port = 7777;
    private boolean started;

    public AppMain() {
        midlet = this;
        MainCanvas.app = this;
    }

    public static String setting(MIDlet owner, String midletKey, String systemKey) {
        // A null owner skips the MIDlet properties and goes straight to the system ones.
        String value = owner == null ? null : owner.getAppProperty(midletKey);
        if(value == null || value.length() == 0) {
            value = System.getProperty(systemKey);
        }
        // An empty value counts as unset at both levels, so the caller's default applies.
        return value == null || value.length() == 0 ? null : value;
    }

    public static void configure(MIDlet owner) {
        String h = setting(owner, "server-host", "server.host");
        String p = setting(owner, "server-port", "server.port");
        host = h == null ? "localhost" : h;
        try {
            // The text is trimmed first. A value that is not a number falls back to 7777 instead
            // of failing the start.
            port = p == null ? 7777 : Integer.parseInt(p.trim());
        } catch (NumberFormatException e) {
            port = 7777;
        }
    }

    /**
     * Everything the start needs besides the phone's display: tables, screens and the listener.
     */
    public static void init(MIDlet owner) {
        configure(owner);
        Geometry.buildTanTable();
        Strings.language = RecordStorage.loadFirstByte("indLanguage") == 1 ? 1 : 0;
        Strings.load();
        ChannelManager.getInstance();
        SocketClient.getInstance().listener = new PacketHandler();
        MainCanvas.loginScreen = new LoginScreen();
        MainCanvas.languageScreen = new LanguageScreen();
        Assets.idle = MainCanvas.loginScreen;
    }

    @Override
    protected final void startApp() {
        // The MIDlet lifecycle calls startApp again after every resume from pause, so the setup
        // must run only once.
        if(this.started) {
            return;
        }
        this.started = true;
        GameCanvas canvas = GameCanvas.getInstance();
        // Taken from the canvas's own size, before any screen is built.
        MainCanvas.setSize(canvas.getWidth(), canvas.getHeight());
        canvas.gameScreen = new MainCanvas();
        init(this);
        Display.getDisplay(this).setCurrent(canvas);
        // The canvas runs its loop on a thread of its own; destroyApp ends it through
        // GameCanvas.running.
        new Thread(canvas).start();
        this.restart();
    }

    /**
     * Back to the splash, which goes on to the login (or to the language choice on a first start).
     */
    public final void restart() {
        MainCanvas.closeDialog();
        LanguageSelector.openDelayed();
        new LanguageSelector().show();
    }

    @Override
    protected final void pauseApp() {
    }

    @Override
    protected final void destroyApp(boolean unconditional) {
        // Stops the canvas loop first, then closes the socket.
        GameCanvas.running = false;
        SocketClient.getInstance().disconnect();
    }
}
