package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start class: sets up the canvas, its controller and loop, the trigonometry tables and the
 * socket client's packet handler, then shows the splash.
 */
public final class GameMidlet extends MIDlet implements Updatable
{
    public static MIDlet midlet;
    public static byte transport;
    public static String host = "localhost";
    public static int port = 7777;

    protected final void startApp()
    {
        // startApp runs again after a pause; this keeps a second canvas thread and second setup
        // from starting.
        if (midlet != null)
        {
            return;
        }
        midlet = this;
        GameState.app = this;
        readAddress();
        GameCanvas canvas = GameCanvas.getInstance();
        GameState.setScreenSize(canvas.getWidth(), canvas.getHeight());
        canvas.controller = new GameController();
        MathUtil.buildTables();
        SocketClient.getInstance().listener = new PacketHandler();
        // Only a stored index of 0 or more switches the language; otherwise the strings stay as
        // they are.
        if (Prefs.getIndex("indLanguage") >= 0)
        {
            Strings.language = Prefs.getIndex("indLanguage");
            Strings.load();
        }
        GameState.resetLayout();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
        new LanguageTimer().show();
    }

    /** The server's address: the MIDlet properties win over the system properties. */
    private void readAddress()
    {
        String h = getAppProperty("server-host");
        String p = getAppProperty("server-port");
        if (h == null)
        {
            h = System.getProperty("server.host");
        }
        if (p == null)
        {
            p = System.getProperty("server.port");
        }
        // An empty or missing value keeps the default.
        if (h != null && h.length() > 0)
        {
            host = h;
        }
        if (p != null && p.length() > 0)
        {
            // A port that is not a number throws NumberFormatException out of startApp.
            port = Integer.parseInt(p.trim());
        }
    }

    /** Back to the splash, as at start. */
    public final void restart()
    {
        // The bot stops first so its thread does not act on the world being torn down.
        BotController.stop();
        GameWorld.instance = null;
        LoadGameScreen.releaseInstance();
        CreateCharScreen.releaseInstance();
        CreateCharScreen.initTables();
        LanguageTimer.resetTicks();
        GameState.clearState();
        GameState.resetLayout();
        new LanguageTimer().show();
    }

    /** Commands of the application: exit, message OK, chat line OK, SMS answers. */
    public final void handleEvent(int command, Object param)
    {
        switch (command)
        {
            case 8885:
                SocketClient.getInstance().shutdown();
                notifyDestroyed();
                break;
            case 8882:
                if (GameState.activeScreen instanceof TextDialog)
                {
                    // The text is read before closeScreen takes the dialog away.
                    String text = ((TextDialog) GameState.activeScreen).body.getText();
                    GameState.closeScreen();
                    // An empty line sends nothing.
                    if (text.length() > 0)
                    {
                        Controller.instance().say(text);
                    }
                }
                break;
            default:
                // Any other command only closes the top screen.
                GameState.closeScreen();
                break;
        }
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
        // Ends the canvas loop and the bot; the socket is shut down only by the exit command.
        GameCanvas.running = false;
        BotController.stop();
    }
}
