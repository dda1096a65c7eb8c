package game.ui;

/**
 * Base for screens with up to three bottom buttons, any of which may be null.
 */
public abstract class ButtonScreen {

    public Button leftButton;
    public Button rightButton;
    public Button backButton;

    public void render(Graphics2 g) {
        // Resets the translation and the clip, so the bar draws in screen coordinates whatever was
        // drawn before.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Game2.width, Game2.height);
        UiRenderer.drawBar(g);
        UiRenderer.drawButtons(g, leftButton, rightButton, backButton);
    }

    /**
     * Two device codes map to each action index, setting hit and down together. Other codes are
     * ignored.
     */
    public void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case -38:
                Game2.keyHit[2] = true;
                Game2.keyDown[2] = true;
                break;
            case -2:
            case -39:
                Game2.keyHit[8] = true;
                Game2.keyDown[8] = true;
                break;
            case -6:
            case -21:
                Game2.keyHit[12] = true;
                Game2.keyDown[12] = true;
                break;
            case -7:
            case -22:
                Game2.keyHit[13] = true;
                Game2.keyDown[13] = true;
                break;
            case 10:
            case -5:
                Game2.keyHit[5] = true;
                Game2.keyDown[5] = true;
                break;
        }
    }

    /**
     * Buttons are checked in the order right, left, back. Before each fires, its key, the mouse
     * state and the hot spot are cleared, so the same input cannot trigger a later button.
     */
    public void updateButtons() {
        if (rightButton != null && (Game2.keyDown[5] || MenuBar.isPressed(rightButton))) {
            Game2.keyDown[5] = false;
            Game2.pointerDown = false;
            MenuBar.hotSpot = -1;
            Game2.pointerPressed = false;
            if (rightButton != null) {
                rightButton.fire();
            }
            MenuBar.hotSpot = -1;
        }
        if (leftButton != null && (Game2.keyDown[12] || MenuBar.isPressed(leftButton))) {
            Game2.keyDown[12] = false;
            Game2.pointerDown = false;
            MenuBar.hotSpot = -1;
            Game2.pointerPressed = false;
            if (leftButton != null) {
                leftButton.fire();
            }
            MenuBar.hotSpot = -1;
        }
        if (backButton != null && (Game2.keyDown[13] || MenuBar.isPressed(backButton))) {
            Game2.keyDown[13] = false;
            Game2.pointerDown = false;
            Game2.pointerPressed = false;
            MenuBar.hotSpot = -1;
            if (backButton != null) {
                backButton.fire();
            }
            MenuBar.hotSpot = -1;
        }
        Game2.clearClick();
        Game2.clearKeys();
    }
}
