/*
 * Serves as the base for screens that show a bar of three soft keys along the bottom edge, with
 * layout sizes kept in static fields shared by all instances. show() hides the previous screen,
 * clears input and makes this instance GameState.currentScreen. handleSoftkeyInput then fires a
 * Button when its key flag is set or when isSoftkeyPressed finds a completed tap in its bottom
 * region. paintSoftkeys draws the bar and picks which buttons fill its slots.
 */
package unnamed;

public class SoftkeyBar {
    public Button leftSoftkey;
    public Button centerSoftkey;
    public Button rightSoftkey;
    public static int softkeyTextY;
    public static int softkeyWidth;
    public static int softkeyHeight;
    /**
     * Pointer region last found under the pointer by isSoftkeyPressed: 0 left, 1 center, 2 right;
     * set to -1 by initLayout and after any soft key fires.
     */
    public static int pressedSoftkey;

    static {
        Static.regClass(35);
        SoftkeyBar.initClass();
    }

    public static void initLayout() {
        softkeyTextY = Fonts.mainFont.getHeight() + 8;
        // Scales with the graphics scale, e.g. scale 2 gives 140 pixels per key region.
        softkeyWidth = 70 * GameGraphics.scale;
        softkeyHeight = 22;
        pressedSoftkey = -1;
    }

    public void show() {
        // Clearing keys and pointer first keeps a press held on the previous screen from acting on
        // this one.
        GameState.clearKeys();
        GameState.clearPointer();
        if (GameState.currentScreen != null) {
            GameState.currentScreen.hide();
        }
        GameState.currentScreen = this;
        GameCanvas.instance.setFullScreenMode(true);
    }

    public void hide() {
    }

    public static void updateSoftkeyHeight() {
        // Overrides the height of 22 that initLayout sets.
        if (GameState.largeUi) {
            softkeyHeight = 26;
        } else {
            softkeyHeight = 24;
        }
    }

    public void onKeyEvent(int n) {
    }

    public void onTick() {
    }

    /**
     * Pointer hits are tested against the buttons of GameState.currentScreen, but the buttons
     * fired are those of this instance. Each branch clears its key flag and pointerReleased so one
     * press fires once.
     */
    public void handleSoftkeyInput() {
        if (GameState.keyPressed[5] || SoftkeyBar.isSoftkeyPressed(GameState.currentScreen.centerSoftkey)) {
            GameState.keyPressed[5] = false;
            pressedSoftkey = -1;
            GameState.pointerReleased = false;
            if (this.centerSoftkey != null) {
                this.centerSoftkey.trigger();
            }
        }
        if (GameState.keyPressed[12] || SoftkeyBar.isSoftkeyPressed(GameState.currentScreen.leftSoftkey)) {
            GameState.keyPressed[12] = false;
            pressedSoftkey = -1;
            GameState.pointerReleased = false;
            // With custom soft keys on, only the session's button fires, even when it is null.
            if (GameSession.getInstance().customSoftkeys) {
                if (GameSession.getInstance().leftSoftkey != null) {
                    GameSession.getInstance().leftSoftkey.trigger();
                }
            } else if (this.leftSoftkey != null) {
                this.leftSoftkey.trigger();
            }
        }
        if (GameState.keyPressed[13] || SoftkeyBar.isSoftkeyPressed(GameState.currentScreen.rightSoftkey)) {
            GameState.keyPressed[13] = false;
            pressedSoftkey = -1;
            GameState.pointerReleased = false;
            if (GameSession.getInstance().customSoftkeys) {
                if (GameSession.getInstance().rightSoftkey != null) {
                    GameSession.getInstance().rightSoftkey.trigger();
                }
            } else if (this.rightSoftkey != null) {
                this.rightSoftkey.trigger();
            }
        }
    }

    /**
     * Returns true only for a completed tap, meaning pointerDown and pointerReleased are both set.
     */
    public static boolean isSoftkeyPressed(Button button) {
        if (button == null) {
            return false;
        }
        // A button with both left and top non-zero has its own position and uses its own tap test.
        if (button.left != 0 && button.top != 0) {
            return button.isTapped();
        }
        // Each region is softkeyWidth wide and softkeyHeight + 10 tall, starting 5 pixels above
        // the bar. On a 240x320 screen with width 70 and height 22, y runs 293 to 325, and the
        // center region starts at (240-70)>>1 = 85 while the right one starts at 170.
        if (GameState.activeMenu != null) {
            // With a menu open, buttonA maps to the left region, buttonB to the center and buttonC
            // to the right.
            if (GameState.activeMenu.buttonB != null && GameState.isPointerIn(GameState.screenWidth - softkeyWidth >> 1, GameState.screenHeight - softkeyHeight - 5, softkeyWidth, softkeyHeight + 10)) {
                // pressedSoftkey is set whenever the pointer lies in the region, even if no tap
                // completes.
                pressedSoftkey = 1;
                if (button == GameState.activeMenu.buttonB && GameState.pointerDown && GameState.pointerReleased) {
                    return true;
                }
            }
            if (GameState.activeMenu.buttonA != null && GameState.isPointerIn(0, GameState.screenHeight - softkeyHeight - 5, softkeyWidth, softkeyHeight + 10)) {
                pressedSoftkey = 0;
                if (button == GameState.activeMenu.buttonA && GameState.pointerDown && GameState.pointerReleased) {
                    return true;
                }
            }
            if (GameState.activeMenu.buttonC != null && GameState.isPointerIn(GameState.screenWidth - softkeyWidth, GameState.screenHeight - softkeyHeight - 5, softkeyWidth, softkeyHeight + 10)) {
                pressedSoftkey = 2;
                // The right region also accepts the session's right soft key.
                if ((button == GameState.activeMenu.buttonC || button == GameSession.getInstance().rightSoftkey) && GameState.pointerDown && GameState.pointerReleased) {
                    return true;
                }
            }
        } else {
            if (button == GameState.currentScreen.leftSoftkey && GameState.isPointerIn(0, GameState.screenHeight - softkeyHeight - 5, softkeyWidth, softkeyHeight + 10)) {
                pressedSoftkey = 0;
                if (GameState.pointerDown && GameState.pointerReleased) {
                    return true;
                }
            }
            if (button == GameState.currentScreen.rightSoftkey && GameState.isPointerIn(GameState.screenWidth - softkeyWidth, GameState.screenHeight - softkeyHeight - 5, softkeyWidth, softkeyHeight + 10)) {
                pressedSoftkey = 2;
                if (GameState.pointerDown && GameState.pointerReleased) {
                    return true;
                }
            }
            // While a chat bubble shows, the center region also counts for the bubble's own button.
            if ((button == GameState.currentScreen.centerSoftkey || ChatBubble.current != null && button == ChatBubble.current.timer) && GameState.isPointerIn(GameState.screenWidth - softkeyWidth >> 1, GameState.screenHeight - softkeyHeight - 5, softkeyWidth, softkeyHeight + 10)) {
                pressedSoftkey = 1;
                if (GameState.pointerDown && GameState.pointerReleased) {
                    return true;
                }
            }
        }
        return false;
    }

    public void paintSoftkeys(GameGraphics g) {
        // Undoes any translation so the bar is drawn in absolute screen coordinates, with the clip
        // one pixel taller than the screen.
        g.translate(- g.getTranslateX(), - g.getTranslateY());
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight + 1);
        UiPanels.drawBottomBar(g);
        // A chat bubble takes precedence and fills only the center slot. Custom session keys come
        // next. This screen's own keys are drawn only when no menu or popup is showing.
        if (ChatBubble.current != null) {
            UiPanels.drawSlots(g, null, ChatBubble.current.timer, null);
        } else if (GameSession.getInstance().customSoftkeys) {
            UiPanels.drawSlots(g, GameSession.getInstance().leftSoftkey, GameSession.getInstance().centerSoftkey, GameSession.getInstance().rightSoftkey);
        } else if (GameState.activeMenu == null && !GameState.popup.visible) {
            UiPanels.drawSlots(g, this.leftSoftkey, this.centerSoftkey, this.rightSoftkey);
        }
    }

    /**
     * Zeroes every layout value, leaving pressedSoftkey at 0 rather than -1.
     */
    public static void resetLayout() {
        softkeyTextY = 0;
        softkeyWidth = 0;
        softkeyHeight = 0;
        pressedSoftkey = 0;
    }

    /**
     * Fonts.mainFont must be ready, since initLayout reads its height.
     */
    public static void initClass() {
        GameSettings.setLevel(17);
        SoftkeyBar.initLayout();
    }

    public static void clearStatics() {
        softkeyTextY = 0;
        softkeyWidth = 0;
        softkeyHeight = 0;
        pressedSoftkey = 0;
    }
}
