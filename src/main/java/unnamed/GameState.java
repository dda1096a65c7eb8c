package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen size, input state and the screens shared by the package. Keys and the pointer are
 * written here by Screen and read by the screens; clearKeys and clearPointer consume them.
 */
public final class GameState {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int cornerWidth;
    public static int cornerHeight;
    public static int resolutionSetting;
    public static int tick;
    public static boolean[] keyPressed = new boolean[16];
    public static boolean[] keyDown = new boolean[16];
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static boolean pointerDown;
    public static boolean pointerDragged;
    public static boolean tapValid;
    public static boolean touchMode;
    public static boolean largeUi;
    public static boolean useNetOptions;
    public static boolean deviceSide;
    public static boolean chatHintsOff;
    public static boolean busy;
    public static boolean loading;
    public static boolean waiting;
    public static boolean specialEffectActive;
    public static SoftkeyBar currentScreen;
    public static SoftkeyBar langScreen;
    public static SoftkeyBar defaultScreen;
    public static SoftkeyBar mainScreen;
    public static Assets activeScreen;
    public static MenuScreen activeMenu;
    public static Popup popup = new Popup();
    public static AppMain app;
    public static Image[] images = new Image[2];
    private static String waitMessage;

    public static final class Popup {
        public boolean visible;
    }

    /**
     * Sets the sizes from the canvas; the middle softkey sits at the centre.
     */
    public static void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        centerX = width / 2;
        centerY = height / 2;
        resolutionSetting = width;
        cornerWidth = 8;
        cornerHeight = 8;
        Assets.viewWidth = width;
        Assets.viewHeight = height;
        GameCanvas.width = width;
        GameCanvas.height = height;
        GameCanvas.centerX = width / 2;
        GameCanvas.largeScreen = touchMode;
    }

    public static void clearKeys() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
            keyDown[i] = false;
        }
    }

    public static void clearPointer() {
        if (pointerReleased) {
            pointerDown = false;
        }
        pointerPressed = false;
        pointerReleased = false;
        pointerDragged = false;
        tapValid = false;
    }

    public static void clearState() {
        clearKeys();
        clearPointer();
        activeMenu = null;
        waiting = false;
        waitMessage = null;
    }

    public static boolean isPointerIn(int x, int y, int width, int height) {
        return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
    }

    /**
     * World coordinates, with a 40-pixel margin around the view.
     */
    public static boolean isOnScreen(int x, int y) {
        return x >= Assets.viewX - 40 && x <= Assets.viewX + Assets.viewWidth + 40 && y >= Assets.viewY - 40 && y <= Assets.viewY + Assets.viewHeight + 40;
    }

    public static void paintBackground(GameGraphics g) {
        g.setColor(1052720);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(2105440);
        int offset = Assets.viewX % 40;
        for (int x = -offset; x < screenWidth; x += 40) {
            g.drawLine(x, 0, x + screenHeight / 2, screenHeight);
        }
        if (waitMessage != null && waiting) {
            Fonts.mainFont.drawText(g, waitMessage, centerX, screenHeight - 60, 2);
        }
    }

    public static void showWaitMessage(String text) {
        waitMessage = text;
    }

    /**
     * Drops the world before a reconnect.
     */
    public static void prepare() {
        BotDriver.stopTask();
        activeMenu = null;
    }

    public static void refresh() {
        if (activeScreen != null) {
            activeScreen.refresh();
        }
    }

    public static void resume() {
        loading = false;
    }

    public static ActionListener getOptions() {
        return GameCanvas.defaultListener;
    }
}
