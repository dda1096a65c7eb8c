/*
 * Base for screens with up to three soft buttons: paint resets the painter to the full screen and
 * draws the bar and buttons, handleKey turns raw key codes into GameState key flags, and
 * updateButtons fires a button whose key flag is set or which SoftKeyBar reports pressed.
 */
package game;

/** Abstract base class for menu-based screens. */
public abstract class MenuScreen {
    public Button leftButton;
    public Button rightButton;
    public Button bottomButton;


    public void paint(Painter canvas) {
        // Undoing leftover translation and clip keeps the bar in screen coordinates whatever was
        // drawn before.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        UiRenderer.drawBar(canvas);
        UiRenderer.drawButtons(canvas, leftButton, rightButton, bottomButton);
    }

    public void handleKey(int key) {
        switch (key) {
            // Each pair of raw codes sets both the held and the pressed flag of one GameState
            // slot: 2, 8, 5, 12 or 13; other codes are ignored.
            case -1:  case -38: GameState.keyDown[2]  = true; GameState.keyPressed[2]  = true; break;
            case -2:  case -39: GameState.keyDown[8]  = true; GameState.keyPressed[8]  = true; break;
            case 10:  case -5:  GameState.keyDown[5]  = true; GameState.keyPressed[5]  = true; break;
            case -6:  case -21: GameState.keyDown[12] = true; GameState.keyPressed[12] = true; break;
            case -7:  case -22: GameState.keyDown[13] = true; GameState.keyPressed[13] = true; break;
        }
    }

    public void updateButtons() {
        if (rightButton != null && (GameState.keyPressed[5] || SoftKeyBar.isPressed(rightButton))) {
            // Slot 5 fires the right button, 12 the left and 13 the bottom; input flags are
            // cleared before fire so the action starts from clean input.
            GameState.keyPressed[5] = false;
            GameState.pointerPressed = false;
            SoftKeyBar.selectedButton = -1;
            GameState.pointerReleased = false;
            if (rightButton != null) rightButton.fire();
            SoftKeyBar.selectedButton = -1;
        }
        if (leftButton != null && (GameState.keyPressed[12] || SoftKeyBar.isPressed(leftButton))) {
            GameState.keyPressed[12] = false;
            GameState.pointerPressed = false;
            SoftKeyBar.selectedButton = -1;
            GameState.pointerReleased = false;
            if (leftButton != null) leftButton.fire();
            SoftKeyBar.selectedButton = -1;
        }
        if (bottomButton != null && (GameState.keyPressed[13] || SoftKeyBar.isPressed(bottomButton))) {
            GameState.keyPressed[13] = false;
            GameState.pointerPressed = false;
            GameState.pointerReleased = false;
            SoftKeyBar.selectedButton = -1;
            if (bottomButton != null) bottomButton.fire();
            SoftKeyBar.selectedButton = -1;
        }
        // Keys and pointer are reset even when no button fired.
        GameState.resetKeys();
        GameState.resetPointer();
    }
}
