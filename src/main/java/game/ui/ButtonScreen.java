/*
 * Base for screens that carry a left, right and back button. render resets translation and clip to
 * the whole canvas, then draws the bar and the buttons. onKeyPressed folds pairs of key codes into
 * the shared GameCanvas.keyHit and keyDown slots 2, 8, 12, 13 and 5. updateButtons reads slots 5,
 * 12 and 13, or a pointer press on a button, to fire the right, left and back buttons in that
 * order. It then clears clicks and keys, so it must run after the frame's key events.
 */
package game.ui;

public abstract class ButtonScreen {

    public Button leftButton;
    public Button rightButton;
    public Button backButton;

    public void render(GameGraphics g) {
        // Cancels whatever translation is in effect, so the bar and buttons are drawn from the
        // screen origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        UiRenderer.drawBar(g);
        UiRenderer.drawButtons(g, leftButton, rightButton, backButton);
    }

    public void onKeyPressed(int keyCode) {
        // Two key codes map to each slot; codes not listed here are ignored.
        switch (keyCode) {
            case -1:
            case -38:
                GameCanvas.keyHit[2] = true;
                GameCanvas.keyDown[2] = true;
                break;
            case -2:
            case -39:
                GameCanvas.keyHit[8] = true;
                GameCanvas.keyDown[8] = true;
                break;
            case -6:
            case -21:
                GameCanvas.keyHit[12] = true;
                GameCanvas.keyDown[12] = true;
                break;
            case -7:
            case -22:
                GameCanvas.keyHit[13] = true;
                GameCanvas.keyDown[13] = true;
                break;
            case 10:
            case -5:
                GameCanvas.keyHit[5] = true;
                GameCanvas.keyDown[5] = true;
                break;
        }
    }

    public void updateButtons() {
        // The key slot and pointer flags are cleared before firing. The checks run right, then
        // left, then back, so one call can fire several buttons.
        if (rightButton != null && (GameCanvas.keyDown[5] || MenuBar.isPressed(rightButton))) {
            GameCanvas.keyDown[5] = false;
            GameCanvas.pointerDown = false;
            MenuBar.hotSpot = -1;
            GameCanvas.pointerPressed = false;
            if (rightButton != null) {
                rightButton.fire();
            }
            MenuBar.hotSpot = -1;
        }
        if (leftButton != null && (GameCanvas.keyDown[12] || MenuBar.isPressed(leftButton))) {
            GameCanvas.keyDown[12] = false;
            GameCanvas.pointerDown = false;
            MenuBar.hotSpot = -1;
            GameCanvas.pointerPressed = false;
            if (leftButton != null) {
                leftButton.fire();
            }
            MenuBar.hotSpot = -1;
        }
        if (backButton != null && (GameCanvas.keyDown[13] || MenuBar.isPressed(backButton))) {
            GameCanvas.keyDown[13] = false;
            GameCanvas.pointerDown = false;
            GameCanvas.pointerPressed = false;
            MenuBar.hotSpot = -1;
            if (backButton != null) {
                backButton.fire();
            }
            MenuBar.hotSpot = -1;
        }
        // Runs whether or not a button fired, discarding all of this frame's input.
        GameCanvas.clearClick();
        GameCanvas.clearKeys();
    }
}
