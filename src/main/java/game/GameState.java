package game;

import javax.microedition.lcdui.Image;

/**
 * The shared state of the canvas: screen size, key and pointer input of the frame, the current
 * screen (a soft-key bar) and the dialog shown over it.
 */
public final class GameState
{
    public static int screenWidth = 176;
    public static int screenHeight = 208;
    public static int centerX = 88;
    public static int centerY = 104;
    public static int pointerX;
    public static int pointerY;
    public static int tick;
    public static int platform;
    public static int cornerWidth = 8;
    public static int cornerHeight = 8;
    /** Pressed this frame, by game key index (2 up, 4 left, 5 fire, 6 right, 8 down, 12/13 soft keys). */
    public static boolean[] keyPressed = new boolean[20];
    /** Held down, by game key index. */
    public static boolean[] keyDown = new boolean[20];
    /** The pointer is down now. */
    public static boolean pointerPressed;
    /** The pointer was released this frame. */
    public static boolean pointerReleased;
    /** The pointer went down since the input was last cleared. */
    public static boolean pointerDown;
    public static boolean large;
    public static boolean softKeys;
    public static boolean largeFont;
    public static boolean online;
    public static boolean loading;
    public static boolean taskRunning;
    public static boolean specialEffectActive;
    public static boolean useNetworkOverride;
    public static boolean useDeviceSide;
    public static Image[] frameImages = new Image[2];
    public static SoftKeyBar currentBar;
    public static SoftKeyBar languageScreen;
    public static SoftKeyBar defaultScreen;
    /** The login's account and password. */
    public static LoginForm input = new LoginForm();
    /** The dialog over the current screen, or null. */
    public static Object activeScreen;
    public static GameMidlet app;

    public static void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        centerX = width / 2;
        centerY = height / 2;
    }

    public static boolean isPointerIn(int x, int y, int width, int height)
    {
        return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
    }

    /** Whether a map point is inside the game screen's view. */
    public static boolean isOnScreen(int x, int y)
    {
        return x >= GameWorld.cameraX - 40 && x <= GameWorld.cameraX + screenWidth + 40
                && y >= GameWorld.cameraY - 40 && y <= GameWorld.cameraY + screenHeight + 40;
    }

    public static void resetKeys()
    {
        for (int i = 0; i < keyPressed.length; i++)
        {
            keyPressed[i] = false;
        }
    }

    public static void resetPointer()
    {
        pointerReleased = false;
        if (!pointerPressed)
        {
            pointerDown = false;
        }
    }

    public static void resetMenu()
    {
        activeScreen = null;
    }

    public static void endFrame()
    {
        resetKeys();
        resetPointer();
    }

    public static void clearState()
    {
        resetKeys();
        resetPointer();
        activeScreen = null;
    }

    public static void closeScreen()
    {
        activeScreen = null;
    }

    public static void reset()
    {
        clearState();
        loading = false;
    }

    /** Builds the screens again in the language just chosen. */
    public static void resetLayout()
    {
        languageScreen = new LoginScreen();
        defaultScreen = new MainMenu();
        SoftKeyBar.initLayout();
    }

    public static void showReconnect()
    {
        showWaitMessage(Strings.reconnectText);
    }

    public static void onTaskFinished()
    {
        loading = false;
    }

    /** A message without buttons, shown until the next screen or dialog takes its place. */
    public static void showWaitMessage(String text)
    {
        MessageDialog dialog = new MessageDialog();
        dialog.setContent(text, null, null, null);
        activeScreen = dialog;
    }

    /** A message with an OK button that closes it. */
    public static void showMessage(String text)
    {
        MessageDialog dialog = new MessageDialog();
        dialog.setContent(text, null, new Button(Strings.okLabel, getCommandListener(), 8886, null), null);
        activeScreen = dialog;
    }

    /** The start screens' background: dark bands that scroll with GameWorld.cameraX. */
    public static void paintBackground(Painter canvas)
    {
        canvas.setColor(0x102030);
        canvas.fillRect(0, 0, screenWidth, screenHeight);
        canvas.setColor(0x1C3450);
        for (int x = -(GameWorld.cameraX % 40); x < screenWidth; x += 40)
        {
            canvas.fillRect(x, 0, 20, screenHeight);
        }
    }

    /** The busy sign of a message: a dot that runs round a small square. */
    public static void drawIcon(int x, int y, Painter canvas)
    {
        int step = tick % 4;
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(x - 6 + (step == 1 || step == 2 ? 8 : 0), y - 6 + (step >= 2 ? 8 : 0), 4, 4);
    }

    public static Updatable getCommandListener()
    {
        return app;
    }
}
