/*
 * A full-screen MIDP canvas that hands paint, key and pointer events to the static screen and runs
 * a frame loop calling screen.update at the GameState.frameTime pace. Pointer coordinates are
 * divided by scale before they are passed on. Its static fields and helpers hold layout, input and
 * dialog state that other classes read and write directly. setSize keeps the centre and
 * large-screen values consistent, and the clear methods reset input between screens.
 */
package game.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The only canvas, and the canvas state shared by every screen: size, frame counter, key and pointer
 * state, the active dialog (a dialog box or an input screen) and the scene.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Created lazily by getInstance; refresh does nothing while it is null.
     */
    public static GameCanvas instance;

    /**
     * Gets every paint, key and pointer event and each frame's update, so it must be non-null
     * before the canvas is shown or run starts.
     */
    public static MenuBar screen;

    /**
     * Divisor for incoming pointer coordinates; at 1 the scaled size getters return the real
     * canvas size.
     */
    private int scale = 1;

    /**
     * run keeps looping while this is true; clearStatics sets it false so the loop ends after the
     * current frame.
     */
    public static boolean running;

    /**
     * The defaults describe a 240 by 320 screen; setSize keeps the centre fields at half of the
     * width and height.
     */
    public static int width = 240;
    public static int height = 320;
    public static int centerX = 120;
    public static int centerY = 160;
    public static int cornerW = 8;
    public static int cornerH = 8;
    public static boolean fullscreen;
    public static boolean compact;
    public static boolean largeScreen;
    public static Image[] uiImages = new Image[2];

    public static int tick;

    // key indexes: 0..9 digits, 2 up, 8 down, 4 left, 6 right, 5 fire, 12 left soft, 13 right soft
    public static boolean[] keyDown = new boolean[20];
    public static boolean[] keyHit = new boolean[20];

    // pointerDown stays set from a press until the click is consumed; pointerPressed marks a click
    public static boolean pointerDown;
    public static boolean pointerPressed;
    public static boolean pointerMoved;
    /**
     * Last pointer position, tested by inArea.
     */
    public static int mouseX;
    public static int pointerY;

    public static ButtonScreen dialog;
    public static Object currentScene;
    public static GameState state = GameState.current;
    public static ScreenManager gameUi;
    public static ScreenManager menu;
    public static Listener listener;
    public static boolean startGame;
    public static boolean privateNoticeHidden;
    public static boolean loading;

    static {
        Config.setMode(40);
        initStatics();
    }

    public GameCanvas() {
        setFullScreenMode(true);
        scale = 1;
        GameGraphics.scale = 1;
    }

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    @Override
    protected final void paint(Graphics g) {
        screen.paint(g);
    }

    @Override
    protected final void keyPressed(int keyCode) {
        screen.keyPressed(keyCode);
    }

    @Override
    protected final void keyReleased(int keyCode) {
        screen.keyReleased(keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        // Maps device pixels to game pixels: with scale 2, a drag at (100, 51) reaches the screen
        // as (50, 25).
        int adjustedX = x / scale;
        int adjustedY = y / scale;
        screen.pointerDragged(adjustedX, adjustedY);
    }

    protected final void pointerPressed(int x, int y) {
        int adjustedX = x / scale;
        int adjustedY = y / scale;
        screen.pointerPressed(adjustedX, adjustedY);
    }

    protected final void pointerReleased(int x, int y) {
        int adjustedX = x / scale;
        int adjustedY = y / scale;
        screen.pointerReleased(adjustedX, adjustedY);
    }

    public final int getScaledHeight() {
        // Any scale other than 1 yields 0.
        return scale == 1 ? getHeight() : 0;
    }

    public final int getScaledWidth() {
        return scale == 1 ? getWidth() : 0;
    }

    @Override
    public final void run() {
        try {
            Sleeper.sleep(10L);
        } catch (Exception e) {
        }

        running = true;
        while (running) {
            try {
                long startTime = System.currentTimeMillis();
                screen.update();
                long duration = System.currentTimeMillis() - startTime;
                try {
                    // Frame pacing: if frameTime were 50 ms and an update took 30 ms, the thread
                    // sleeps 20 ms; an update at or over frameTime still sleeps 1 ms so other
                    // threads get a turn.
                    Sleeper.sleep(duration < GameState.frameTime ? GameState.frameTime - duration : 1L);
                } catch (Exception e2) {
                }
            } catch (Exception runExp) {
                // A failing frame is logged and followed by a one-second pause, and the loop goes
                // on, so a repeating error does not spin the CPU.
                try {
                    Sleeper.sleep(1000L);
                } catch (Exception intExp) {
                    intExp.printStackTrace();
                }
                runExp.printStackTrace();
            }
        }
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        centerX = w / 2;
        centerY = h / 2;
        // A 240 by 320 screen counts as large because its height reaches 320; a 240 by 240 screen
        // does not.
        largeScreen = w >= 320 || h >= 320;
        MenuBar.updateButtonHeight();
    }

    public static Listener getListener() {
        return listener;
    }

    public static boolean inArea(int x, int y, int w, int h) {
        // Half-open test: the area spans x to x + w - 1, so a pointer exactly at x + w is outside.
        return mouseX >= x && mouseX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean isOnScreen(int x, int y) {
        // World coordinates are compared with the view at Assets.viewX/viewY, with a 40-pixel
        // margin on the left, right and bottom and 80 pixels above, so objects just off screen
        // still count.
        return x >= Assets.viewX - 40 && x <= Assets.viewX + width + 40 && y >= Assets.viewY - 80 && y <= Assets.viewY + height + 40;
    }

    public static void clearKeys() {
        for (int i = 0; i < keyDown.length; i++) {
            keyDown[i] = false;
            keyHit[i] = false;
        }
    }

    public static void clearClick() {
        pointerPressed = false;
        pointerMoved = false;
        pointerDown = false;
    }

    public static void clearInput() {
        clearKeys();
        clearClick();
    }

    public static void closeDialog() {
        dialog = null;
    }

    public static void drawCursor(int x, int y, GameGraphics g) {
        g.setColor(0xFFFF00);
        g.fillRect(x - 3, y - 3, 6, 6);
    }

    public static void refresh() {
        if (GameCanvas.instance != null) {
            GameCanvas.instance.repaint();
        }
    }

    public static void drawBackground(GameGraphics g) {
        g.setColor(0x1A0A00);
        g.fillRect(0, 0, width, height);
        // a slow band moves with viewX so the menus do not look frozen
        g.setColor(UiRenderer.colorBar);
        // The band slides from fully off the left edge to the right edge as viewX grows; with
        // width 240 and viewX 400, x = 400 % 300 - 60 = 40.
        int x = (Assets.viewX % (width + 60)) - 60;
        g.fillRect(x, 0, 60, height);
    }

    public static void load() {
        Node.reload();
    }

    public static void showMessage(String text) {
        DialogBox box = new DialogBox();
        box.open(text, null, null, null);
        box.closeCountdown = 40;
        // Replaces any dialog that is already open.
        dialog = box;
    }

    public static void init() {
    }

    public static void clearStatics() {
        instance = null;
        running = false;
    }

    public static void initStatics() {
        Config.setMode(9);
        init();
    }
}
