package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What GameCanvas drives: each frame it runs the current screen (GameState.currentScreen), or the
 * dialog over it (GameState.activeMenu), and the notice bars; key codes become key slots.
 */
public final class Screen {

    public final void update() {
        // Counts every update call, whether or not a screen is set.
        GameState.tick++;
        SoftkeyBar screen = GameState.currentScreen;
        if (screen != null) {
            screen.onTick();
            // While a dialog is open it takes the buttons, and the screen below only ticks.
            if (GameState.activeMenu != null) {
                GameState.activeMenu.updateButtons();
            } else if (GameState.currentScreen == screen) {
                screen.handleSoftkeyInput();
            }
        }
        NoticeBar.update();
        ToastBar.update();
        // A repaint is asked for on every update once the canvas exists.
        if (GameCanvas.instance != null) {
            GameCanvas.instance.repaint();
        }
    }

    public final void paint(Graphics graphics) {
        GameGraphics g = new GameGraphics(graphics);
        try {
            SoftkeyBar screen = GameState.currentScreen;
            if (screen == null) {
                g.setColor(0);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                return;
            }
            screen.paintSoftkeys(g);
            // Drops any translation and clip the screen left, so the dialog and bars draw in
            // screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            MenuScreen menu = GameState.activeMenu;
            if (menu != null) {
                menu.paint(g);
            }
            NoticeBar.draw(g);
            ToastBar.draw(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Digits are slots 0 to 9, the arrows 2, 8, 4 and 6, fire 5, the soft keys 12 and 13.
     */
    public static int slotOf(int keyCode) {
        // 48 to 57 are the characters '0' to '9'; for example 53 gives slot 5.
        if (keyCode >= 48 && keyCode <= 57) {
            return keyCode - 48;
        }
        switch (keyCode) {
            case -1:
                return 2;
            case -2:
                return 8;
            case -3:
                return 4;
            case -4:
                return 6;
            case -5:
            case 10:
                return 5;
            case -6:
            // -21 and -22 are a second pair of soft key codes alongside -6 and -7.
            case -21:
                return 12;
            case -7:
            case -22:
                return 13;
        }
        return -1;
    }

    public final void keyPressed(int keyCode) {
        // The dialog gets the raw code first, and the screen is still told afterwards.
        if (GameState.activeMenu != null) {
            GameState.activeMenu.handleKey(keyCode);
        }
        int slot = slotOf(keyCode);
        if (slot >= 0) {
            GameState.keyDown[slot] = true;
            GameState.keyPressed[slot] = true;
        }
        if (GameState.currentScreen != null) {
            GameState.currentScreen.onKeyEvent(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        int slot = slotOf(keyCode);
        if (slot >= 0) {
            // Only the held flag drops; the press flag is left as it is.
            GameState.keyDown[slot] = false;
        }
    }

    public final void pointerPressed(int x, int y) {
        GameState.pointerX = x;
        GameState.pointerY = y;
        GameState.pointerPressed = true;
        GameState.pointerDown = true;
        GameState.tapValid = true;
    }

    public final void pointerReleased(int x, int y) {
        GameState.pointerX = x;
        GameState.pointerY = y;
        // pointerDown is not cleared here.
        GameState.pointerReleased = true;
    }

    public final void pointerDragged(int x, int y) {
        GameState.pointerX = x;
        GameState.pointerY = y;
        GameState.pointerDragged = true;
    }
}
