/*
 * Provides a base screen with left, OK and right soft-key commands, plus the static bottom-bar
 * layout that every instance shares. show makes an instance the canvas's current screen.
 * handleInput turns keys 5, 12 and 13, or taps on the bar, into button fires, using isPressed to
 * hit-test against the dialog's or the screen's soft-key areas. paint draws the bar and whichever
 * button set is active: chat, online session, or the screen's own.
 */
package game.ui;

public class MenuBar extends Screen {

    public Button leftCommand;
    public Button okCommand;
    public Button rightCommand;

    /**
     * Shared by all instances; hotSpot marks the highlighted soft-key area: 0 left, 1 centre, 2
     * right, -1 none.
     */
    public static int titleHeight;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int hotSpot;

    static {
        Config.setMode(35);
        // initLayout reads Fonts.font, so the font must be loaded before this class is first
        // touched.
        initStatics();
    }

    /**
     * Button width scales with GameGraphics.scale, so a scale of 2 gives 140. titleHeight leaves 8
     * pixels beyond the font height.
     */
    public static void initLayout() {
        titleHeight = Fonts.font.lineHeight() + 8;
        buttonWidth = 70 * GameGraphics.scale;
        // Replaced by 24 or 26 once updateButtonHeight runs.
        buttonHeight = 22;
        hotSpot = -1;
    }

    public void show() {
        // Pending keys and clicks are dropped so input meant for the previous screen doesn't reach
        // this one.
        GameCanvas.clearKeys();
        GameCanvas.clearClick();

        // The check covers the first screen shown, when there is no previous screen to hide.
        if (GameCanvas.screen != null) {
            GameCanvas.screen.hide();
        }

        GameCanvas.screen = this;
        GameCanvas.instance.setFullScreenMode(true);
    }

    /**
     * Does nothing here; show calls it on the outgoing screen.
     */
    public void hide() {
    }

    public static void updateButtonHeight() {

        if (GameCanvas.largeScreen) {
            buttonHeight = 26;
        } else {
            buttonHeight = 24;
        }
    }

    public void onKeyPressed(final int keyCode) {
    }

    public void onEnter() {
    }

    /**
     * The three checks are independent, so one call can fire more than one command. Each clears
     * its key flag and pointerPressed so a single press fires once. While the session is online,
     * left and right fire the session's buttons, but OK always fires this screen's own.
     */
    public void handleInput() {

        if (GameCanvas.keyDown[5] || MenuBar.isPressed(GameCanvas.screen.okCommand)) {
            GameCanvas.keyDown[5] = false;
            MenuBar.hotSpot = -1;
            GameCanvas.pointerPressed = false;

            if (this.okCommand != null) {
                this.okCommand.fire();
            }
        }

        if (GameCanvas.keyDown[12] || MenuBar.isPressed(GameCanvas.screen.leftCommand)) {
            GameCanvas.keyDown[12] = false;
            MenuBar.hotSpot = -1;
            GameCanvas.pointerPressed = false;

            if (GameSession.get().online) {

                if (GameSession.get().leftButton != null) {
                    GameSession.get().leftButton.fire();
                }
            } else if (this.leftCommand != null) {
                this.leftCommand.fire();
            }
        }

        if (GameCanvas.keyDown[13] || MenuBar.isPressed(GameCanvas.screen.rightCommand)) {
            GameCanvas.keyDown[13] = false;
            MenuBar.hotSpot = -1;
            GameCanvas.pointerPressed = false;

            if (GameSession.get().online) {

                if (GameSession.get().rightButton != null) {
                    GameSession.get().rightButton.fire();
                }
            } else if (this.rightCommand != null) {
                this.rightCommand.fire();
            }
        }
    }

    // Buttons without a position are hit-tested against the soft-key areas at the bottom of the screen.
    public static boolean isPressed(final Button button) {

        if (button == null) {
            return false;
        }

        // A button counts as positioned only when both x and y are nonzero; one at x 0 still takes
        // the soft-key test.
        if (button.x != 0 && button.y != 0) {
            return button.hitTest();
        }

        // Each matching area sets hotSpot even when it returns false, so a later area can
        // overwrite an earlier one.
        if (GameCanvas.dialog != null) {

            if (GameCanvas.dialog.rightButton != null) {

                // The centre x is (width - buttonWidth) >> 1, because >> binds looser than minus:
                // a width of 240 with buttonWidth 140 gives 50. Each area starts 5 pixels above
                // the bar and is buttonHeight + 10 tall.
                if (GameCanvas.inArea(GameCanvas.width - MenuBar.buttonWidth >> 1, GameCanvas.height - MenuBar.buttonHeight - 5, MenuBar.buttonWidth, MenuBar.buttonHeight + 10)) {
                    MenuBar.hotSpot = 1;

                    if (button == GameCanvas.dialog.rightButton && GameCanvas.pointerDown && GameCanvas.pointerPressed) {
                        return true;
                    }
                }
            }

            if (GameCanvas.dialog.leftButton != null) {

                if (GameCanvas.inArea(0, GameCanvas.height - MenuBar.buttonHeight - 5, MenuBar.buttonWidth, MenuBar.buttonHeight + 10)) {
                    MenuBar.hotSpot = 0;

                    if (button == GameCanvas.dialog.leftButton && GameCanvas.pointerDown && GameCanvas.pointerPressed) {
                        return true;
                    }
                }
            }

            if (GameCanvas.dialog.backButton != null) {

                if (GameCanvas.inArea(GameCanvas.width - MenuBar.buttonWidth, GameCanvas.height - MenuBar.buttonHeight - 5, MenuBar.buttonWidth, MenuBar.buttonHeight + 10)) {
                    MenuBar.hotSpot = 2;

                    // The back area also accepts the session's right button.
                    if ((button == GameCanvas.dialog.backButton || button == GameSession.get().rightButton) && GameCanvas.pointerDown && GameCanvas.pointerPressed) {
                        return true;
                    }
                }
            }
        } else {

            if (button == GameCanvas.screen.leftCommand && GameCanvas.inArea(0, GameCanvas.height - MenuBar.buttonHeight - 5, MenuBar.buttonWidth, MenuBar.buttonHeight + 10)) {
                MenuBar.hotSpot = 0;

                if (GameCanvas.pointerDown && GameCanvas.pointerPressed) {
                    return true;
                }
            }

            if (button == GameCanvas.screen.rightCommand && GameCanvas.inArea(GameCanvas.width - MenuBar.buttonWidth, GameCanvas.height - MenuBar.buttonHeight - 5, MenuBar.buttonWidth, MenuBar.buttonHeight + 10)) {
                MenuBar.hotSpot = 2;

                if (GameCanvas.pointerDown && GameCanvas.pointerPressed) {
                    return true;
                }
            }

            // While a chat is open, the centre area reports a press for whichever button was
            // passed in.
            if (button == GameCanvas.screen.okCommand || Chat.current != null) {

                if (GameCanvas.inArea(GameCanvas.width - MenuBar.buttonWidth >> 1, GameCanvas.height - MenuBar.buttonHeight - 5, MenuBar.buttonWidth, MenuBar.buttonHeight + 10)) {
                    MenuBar.hotSpot = 1;

                    if (GameCanvas.pointerDown && GameCanvas.pointerPressed) {
                        return true;
                    }
                }
            }
        }

        // Reached when no area matches, or when the pointer is not both down and pressed.
        return false;
    }

    public void paint(final GameGraphics graphics) {
        // Resets any earlier translation so the bar is drawn in screen coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height + 1);
        UiRenderer.drawBar(graphics);

        // Chat comes first, then the online session. The screen's own commands are drawn only with
        // no dialog and a state that is not ready; otherwise only the bar appears.
        if (Chat.current != null) {
            UiRenderer.drawButtons(graphics, null, Chat.current.button, null);
        } else {

            if (GameSession.get().online) {
                UiRenderer.drawButtons(graphics, GameSession.get().leftButton, GameSession.get().okButton, GameSession.get().rightButton);
            } else if (GameCanvas.dialog == null && !GameCanvas.state.ready) {
                UiRenderer.drawButtons(graphics, this.leftCommand, this.okCommand, this.rightCommand);
            }
        }
    }

    /**
     * Zeroes every layout value, leaving hotSpot at 0, the left area, rather than initLayout's -1;
     * initStatics rebuilds the layout.
     */
    public static void resetLayout() {
        MenuBar.titleHeight = 0;
        MenuBar.buttonWidth = 0;
        MenuBar.buttonHeight = 0;
        MenuBar.hotSpot = 0;
    }

    public static void initStatics() {
        Config.setMode(17);
        MenuBar.initLayout();
    }

    public static void clearStatics() {
        MenuBar.titleHeight = 0;
        MenuBar.buttonWidth = 0;
        MenuBar.buttonHeight = 0;
        MenuBar.hotSpot = 0;
    }
}
