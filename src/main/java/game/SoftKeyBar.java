/*
 * Holds three soft-key commands plus static layout shared by hit-testing and drawing at the screen
 * bottom. show() makes an instance GameState's current bar, and handleInput() fires the center,
 * left or right command on key 5, 12 or 13 or on a pointer release found by isPressed(). In
 * session mode, left and right fire the GameSession buttons instead. isPressed() records the slot
 * under the pointer in selectedButton (0 left, 1 center, 2 right), which handleInput resets to -1.
 */
package game;

/**
 * Left, center and right soft-key buttons drawn at the bottom of the screen.
 */
public class SoftKeyBar {
    public Button leftCommand;
    public Button centerCommand;
    public Button rightCommand;
    public static int barY;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int selectedButton;

    static {
        // Runs on class load, so the layout statics are set before any bar is shown or painted.
        Startup.setup(35);
        initClass();
    }

    public static void initLayout() {
        // A main font height of 16 gives barY 24.
        barY = Fonts.main.getHeight() + 8;
        // Scales with the painter: scale 2 gives 140.
        buttonWidth = 70 * Painter.scale;
        buttonHeight = 22;
        // -1 means no slot is highlighted.
        selectedButton = -1;
    }

    public void show() {
        GameState.resetKeys();
        GameState.resetMenu();
        // Hiding the old bar first leaves only one bar current.
        if (GameState.currentBar != null) GameState.currentBar.hide();
        GameState.currentBar = this;
        GameCanvas.instance.setFullScreenMode(true);
    }
    public void hide() {}

    public static void updateButtonHeight() {
        // Replaces the 22 set by initLayout once font size is known.
        buttonHeight = GameState.largeFont ? 26 : 24;
    }

    public void onSelect(int idx) {}
    public void onTick() {}

	public void handleInput()
	{
		if (GameState.keyPressed[5]|| isPressed(GameState.currentBar.centerCommand)) {
			// Clearing the key flag and pointerReleased stops the same press firing again on the
			// next call.
			GameState.keyPressed[5] = false;
			SoftKeyBar.selectedButton = -1;
			GameState.pointerReleased = false;
			if (centerCommand != null) centerCommand.fire();
		}

		if (GameState.keyPressed[12]|| isPressed(GameState.currentBar.leftCommand)) {
			GameState.keyPressed[12] = false;
			SoftKeyBar.selectedButton = -1;
			GameState.pointerReleased = false;
			// In session mode the bar's own leftCommand is ignored, even when the session has no
			// left button.
			if (GameSession.get().sessionMode) {
				if (GameSession.get().sessionLeft != null) GameSession.get().sessionLeft.fire();
			}
			else if (leftCommand != null) leftCommand.fire();
		}
		if (GameState.keyPressed[13]|| isPressed(GameState.currentBar.rightCommand)) {
			GameState.keyPressed[13] = false;
			SoftKeyBar.selectedButton = -1;
			GameState.pointerReleased = false;
			if(GameSession.get().sessionMode) {
				if (GameSession.get().sessionRight != null) GameSession.get().sessionRight.fire();
			}
			else if (rightCommand != null) rightCommand.fire();
		}
	}

    /**
     * Whether the given command was activated, by its own hit area or by a
     * touch on its soft-key slot; also records the slot under the pointer.
     */
    public static boolean isPressed(Button button) {
        MenuScreen menu;
 
        if (button == null) return false;
        // Buttons with nonzero x and y use their own hit area; any other button is matched by its
        // slot below.
        if (button.x != 0 && button.y != 0) return button.hitTest();
 
        if (GameState.activeScreen != null) {
            // Any active screen is treated as a MenuScreen here.
            menu = (MenuScreen) GameState.activeScreen;
            // Slots span buttonHeight + 10 from 5 above the button top: screenHeight 320 and
            // buttonHeight 22 give y 293 to 325. Center x is (screenWidth - buttonWidth) >> 1, so
            // 240 and 70 give 85.
            if (menu.rightButton != null &&
                GameState.isPointerIn(
                    (GameState.screenWidth - buttonWidth) >> 1,
                    GameState.screenHeight - buttonHeight - 5,
                    buttonWidth, buttonHeight + 10)) {
                // In a menu, rightButton sits in the center slot and bottomButton in the right
                // slot.
                selectedButton = 1;
                // Hovering only sets the highlight; a hit needs pointerDown and pointerReleased
                // together.
                if (button == menu.rightButton && GameState.pointerDown && GameState.pointerReleased) return true;
            }
            if (menu.leftButton != null && GameState.isPointerIn(0, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 0;
                if (button == menu.leftButton && GameState.pointerDown && GameState.pointerReleased) return true;
            }
            if (menu.bottomButton != null &&
                GameState.isPointerIn(GameState.screenWidth - buttonWidth, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 2;
                // The right slot also accepts the session's right button.
                if ((button == menu.bottomButton || button == GameSession.get().sessionRight) && GameState.pointerDown && GameState.pointerReleased) return true;
            }
        } else {
            // Without a menu, only the current bar's own commands are matched to slots.
            if (button == GameState.currentBar.leftCommand &&
                GameState.isPointerIn(0, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 0;
                if (GameState.pointerDown && GameState.pointerReleased) return true;
            }
            if (button == GameState.currentBar.rightCommand &&
                GameState.isPointerIn(GameState.screenWidth - buttonWidth, GameState.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                selectedButton = 2;
                if (GameState.pointerDown && GameState.pointerReleased) return true;
            }
            // While a speech bubble is showing, the center slot also answers for the bubble's own
            // button.
            if (button == GameState.currentBar.centerCommand || SpeechBubble.current != null && button == SpeechBubble.current.nextButton) {
                if (GameState.isPointerIn(
                        (GameState.screenWidth - buttonWidth) >> 1,
                        GameState.screenHeight - buttonHeight - 5,
                        buttonWidth, buttonHeight + 10)) {
                    selectedButton = 1;
                    if (GameState.pointerDown && GameState.pointerReleased) return true;
                }
            }
        }
        // No slot matched; selectedButton keeps any highlight set above.
        return false;
    }

    public void paint(Painter g) {
        // Undoing translation draws the bar in screen coordinates whatever the caller translated.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight + 1);
        UiRenderer.drawBar(g);

        // The speech bubble wins, then session buttons; own commands show only with no menu and no
        // overlay.
        if (SpeechBubble.current != null) {
            UiRenderer.drawButtons(g, null, SpeechBubble.current.nextButton, null);
        } else if (GameSession.get().sessionMode) {
            UiRenderer.drawButtons(g, GameSession.get().sessionLeft, GameSession.get().sessionCenter, GameSession.get().sessionRight);
        } else if (GameState.activeScreen == null && !GameWorld.getScreen().overlayShown) {
            UiRenderer.drawButtons(g, leftCommand, centerCommand, rightCommand);
        }
    }
    /**
     * Zero width and height collapse every slot, so initLayout must run before hit-testing
     * resumes.
     */
    public static void reset() { barY = 0; buttonWidth = 0; buttonHeight = 0; selectedButton = 0; }

    public static void initClass() {
        // Re-derives the layout after the setup step.
        Startup.setup(17);
        initLayout();
    }

    /**
     * Same effect as reset(); selectedButton becomes 0, not -1.
     */
    public static void clearStatics() { barY = 0; buttonWidth = 0; buttonHeight = 0; selectedButton = 0; }
}
