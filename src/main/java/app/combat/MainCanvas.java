package app.combat;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas state that every screen reads (screen size, keys, pointer, current screen and popup),
 * and as an instance the root screen that GameCanvas drives: each tick it hands the keys to the
 * popup or the current screen, updates it and repaints.
 */
public final class MainCanvas extends GameScreen implements ActionListener {
    /**
     * Default size until setSize runs; the centres are kept equal to half of it.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX = 120;
    public static int centerY = 160;
    public static int pointerX;
    public static int pointerY;
    public static int tickCount;
    public static int cornerW;
    public static int cornerH;
    public static int displaySize;
    public static boolean touchScreen;
    public static boolean firePressed;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static boolean pointerDown;
    public static boolean mouseDown;
    public static boolean mouseClicked;
    public static boolean hoverActive;
    public static boolean waiting;
    public static boolean largeMenu;
    public static boolean lockInput;
    public static boolean ready;
    public static boolean busy;
    public static boolean wifiEnabled;
    public static boolean deviceSide;
    public static boolean[] keyHeld = new boolean[20];
    public static boolean[] keyPressed = new boolean[20];
    public static GameScreen currentScreen;
    public static GameScreen loginScreen;
    public static GameScreen languageScreen;
    public static MenuScreen activeMenu;
    public static Overlay overlay = new Overlay();
    public static Image[] panelImages = new Image[2];
    public static AppMain app;
    public static MainCanvas hud;

    static {
        // Runs once, when the class is first used, before any screen reads this state.
        Settings.setMode(62);
    }

    public MainCanvas() {
        // The latest instance becomes hud, which getIcon returns and which the OK button of
        // showMessage reports to.
        hud = this;
    }

    public static void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Integer halves: a 241-wide screen gives centerX 120.
        centerX = width / 2;
        centerY = height / 2;
        // displaySize follows the width only.
        displaySize = width;
    }

    public static ActionListener getIcon() {
        return hud;
    }

    public static void clearKeys() {
        // Only the one-tick presses are cleared here; keyHeld stays set until a key is released.
        for(int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
        firePressed = false;
    }

    public static void clearPointer() {
        pointerPressed = false;
        pointerReleased = false;
        mouseClicked = false;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // Both edges count as inside: with x 10 and w 20 the pointer hits from 10 to 30, which is
        // w + 1 pixels.
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    /**
     * True when the world point is on the screen, the camera taken into account.
     */
    public static boolean inView(int x, int y) {
        // A 40-pixel margin counts points just off screen as in view: on a 240-wide screen x runs
        // from cameraX - 40 to cameraX + 280.
        return x >= Assets.cameraX - 40 && x <= Assets.cameraX + screenWidth + 40 && y >= Assets.cameraY - 40 && y <= Assets.cameraY + screenHeight + 40;
    }

    public static boolean isOnScreen(int x, int y) {
        return inView(x, y);
    }

    public static void refresh() {
        // Before GameCanvas has an instance there is nothing to repaint, and the call does
        // nothing.
        if(GameCanvas.instance != null) {
            GameCanvas.instance.repaint();
        }
    }

    /**
     * A popup with the text and no buttons, closed by the screen that comes next.
     */
    public static void showWait(String text) {
        MessageDialog dialog = new MessageDialog();
        dialog.open(text, null, null, null);
        activeMenu = dialog;
    }

    public static void showMessage(String text) {
        MessageDialog dialog = new MessageDialog();
        // The OK button sends 9001 to hud, which handleMessage turns into closeDialog.
        dialog.open(text, null, new Button(Strings.ok, hud, 9001, null), null);
        activeMenu = dialog;
    }

    public static void closeDialog() {
        activeMenu = null;
        waiting = false;
    }

    public static void prepare() {
        // The login screen gets no connecting popup.
        if(currentScreen != loginScreen) {
            showWait(Strings.connectingMessage);
        }
    }

    public static void release() {
        System.gc();
    }

    public static void paintBackground(GameGraphics g) {
        g.setColor(0x1E1410);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void drawCursor(int x, int y, GameGraphics g) {
        g.setColor(0xFFFF00);
        g.fillRect(x - 3, y - 3, 7, 7);
    }

    public final void dispatch(int action, Object payload) {
        this.handleMessage(action, payload);
    }

    /**
     * 9001 closes the popup; other actions go to the current screen.
     */
    @Override
    public final void handleMessage(int action, Object payload) {
        // Forwarding skips the canvas itself as current screen, which would otherwise call back
        // into this method without end.
        if(action == 9001) {
            closeDialog();
        } else if(currentScreen instanceof ActionListener && currentScreen != this) {
            ((ActionListener)currentScreen).handleMessage(action, payload);
        }
    }

    @Override
    public final void tick() {
        tickCount++;
        // The screen is read once, so keys and update in this tick go to the same screen even if a
        // handler switches currentScreen.
        GameScreen screen = currentScreen;
        try {
            // While a popup is open the screen gets no keys but still updates.
            if(activeMenu != null) {
                activeMenu.updateButtons();
            } else if(screen != null) {
                screen.handleKeys();
            }
            if(screen != null) {
                screen.update();
            }
        } catch (Exception e) {
            // A failing screen is printed, not rethrown, so the clearing below still runs.
            e.printStackTrace();
        }
        // Presses last exactly one tick: they are cleared after every tick, failed or not.
        clearKeys();
        clearPointer();
        refresh();
    }

    @Override
    public final void paint(Graphics graphics) {
        // Background, then screen, then popup, so the popup is always drawn on top.
        GameGraphics g = new GameGraphics(graphics);
        paintBackground(g);
        if(currentScreen != null) {
            currentScreen.paint(g);
        }
        if(activeMenu != null) {
            activeMenu.paint(g);
        }
    }

    /**
     * Soft keys, arrows and fire map to the key slots 12, 13, 2, 8, 4, 6 and 5; number keys to
     * their digit. A popup reads the keys through its own map.
     */
    @Override
    public final void onKeyPressed(int keyCode) {
        // An open popup takes the key alone: no slot is set and the screen does not see it.
        if(activeMenu != null) {
            activeMenu.onKey(keyCode);
            return;
        }
        int slot = -1;
        // 48 to 57 are the character codes of the digits, so key '7' sets slot 7.
        if(keyCode >= 48 && keyCode <= 57) {
            slot = keyCode - 48;
        } else if(keyCode == -1) {
            slot = 2;
        } else if(keyCode == -2) {
            slot = 8;
        } else if(keyCode == -3) {
            slot = 4;
        } else if(keyCode == -4) {
            slot = 6;
        } else if(keyCode == -5) {
            slot = 5;
        } else if(keyCode == -6) {
            slot = 12;
        } else if(keyCode == -7) {
            slot = 13;
        }
        // Unmapped codes set no slot but still reach the screen.
        if(slot >= 0) {
            keyPressed[slot] = true;
            keyHeld[slot] = true;
            if(slot == 5) {
                firePressed = true;
            }
        }
        if(currentScreen != null) {
            currentScreen.onKeyPressed(keyCode);
        }
    }

    @Override
    public final void onKeyReleased(int keyCode) {
        // Any release clears every held slot, not only the one of the released key.
        for(int i = 0; i < keyHeld.length; i++) {
            keyHeld[i] = false;
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        pointerPressed = true;
        mouseDown = true;
        hoverActive = true;
    }

    @Override
    public final void onPointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        pointerReleased = true;
        mouseClicked = true;
    }
}
