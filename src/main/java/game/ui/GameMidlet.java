package game.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start class: the canvas and its loop, the trigonometry tables, the socket's listener, then
 * the splash (LanguageCheck). The server comes from the MIDlet properties server-host/server-port,
 * else the system properties server.host/server.port, else localhost:7777.
 */
public final class GameMidlet extends MIDlet {

    public static GameMidlet instance;
    public static byte connectType;
    public static String host = "localhost";
    public static int port = 7777;

    public GameMidlet() {
        instance = this;
    }

    static String setting(String value, String systemKey, String fallback) {
        // An empty string counts as missing, for the MIDlet value and the system property alike.
        if (value != null && value.length() > 0) {
            return value;
        }
        String v = System.getProperty(systemKey);
        return v != null && v.length() > 0 ? v : fallback;
    }

    /** Reads the server address; the MIDlet property wins where given. */
    public static void configure(String midletHost, String midletPort) {
        host = setting(midletHost, "server.host", "localhost");
        try {
            // Spaces around the port are trimmed; a value that is not a number falls back to 7777.
            port = Integer.parseInt(setting(midletPort, "server.port", "7777").trim());
        } catch (NumberFormatException e) {
            port = 7777;
        }
    }

    /** What the start runs besides the canvas: tables, listener, screens. */
    public static void init() {
        TrigMath.buildTables();
        ScreenManager manager = ScreenManager.getInstance();
        // One ScreenManager takes the canvas input, game UI, menu and socket events.
        GameCanvas.listener = manager;
        GameCanvas.gameUi = manager;
        GameCanvas.menu = manager;
        SocketManager.getInstance().listener = manager;
        // Only a stored 1 selects language 1; any other value gives 0. It is set before
        // Node.reload() runs.
        Node.language = Settings.getInt("indLanguage") == 1 ? 1 : 0;
        Node.reload();
        ScreenManager.startScreen = new StartScreen();
        ScreenManager.languageScreen = new LanguageScreen();
    }

    protected final void startApp() {
        // On resume, the existing canvas is shown again instead of building a second one.
        if (GameCanvas.instance != null) {
            Display.getDisplay(this).setCurrent(GameCanvas.instance);
            return;
        }
        configure(getAppProperty("server-host"), getAppProperty("server-port"));
        GameCanvas canvas = GameCanvas.getInstance();
        // The size is set before init() and before any screen is shown.
        GameCanvas.setSize(canvas.getWidth(), canvas.getHeight());
        init();
        Display.getDisplay(this).setCurrent(canvas);
        new LanguageCheck().show();
        // The loop thread starts last, after the splash has been set up.
        new Thread(canvas).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        GameCanvas.running = false;
        SocketManager.getInstance().close();
    }
}
