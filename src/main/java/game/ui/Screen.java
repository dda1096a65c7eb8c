package game.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * What GameCanvas drives: it hands the phone's paint, key and pointer events to the screen shown,
 * and update() runs one frame of it.
 */
public abstract class Screen {

    public abstract void paint(GameGraphics g);

    public abstract void handleInput();

    public abstract void onEnter();

    public abstract void onKeyPressed(int keyCode);

    public abstract void hide();

    public void render(GameGraphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        GameGraphics g2 = new GameGraphics(g);
        g2.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g2.setColor(0);
        g2.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        render(g2);
        TrigMath.recenter(g2);
        if (GameCanvas.dialog != null) {
            GameCanvas.dialog.render(g2);
            TrigMath.recenter(g2);
        }
        SideMessageQueue.draw(g2);
        MessageQueue.draw(g2);
    }

    public static int keyIndex(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0;
        }
        switch (keyCode) {
            case -1:
            case -38:
                return 2;
            case -2:
            case -39:
                return 8;
            case -3:
            case -37:
                return 4;
            case -4:
            case -40:
                return 6;
            case -5:
            case 10:
                return 5;
            case -6:
            case -21:
                return 12;
            case -7:
            case -22:
                return 13;
        }
        return -1;
    }

    public void keyPressed(int keyCode) {
        if (GameCanvas.dialog != null) {
            GameCanvas.dialog.onKeyPressed(keyCode);
            int i = keyIndex(keyCode);
            if (i == 4 || i == 6) {
                GameCanvas.keyDown[i] = true;
            }
            return;
        }
        int i = keyIndex(keyCode);
        if (i >= 0) {
            GameCanvas.keyDown[i] = true;
            GameCanvas.keyHit[i] = true;
        }
        onKeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
        GameCanvas.mouseX = x;
        GameCanvas.pointerY = y;
        GameCanvas.pointerDown = true;
        GameCanvas.pointerMoved = true;
    }

    public void pointerDragged(int x, int y) {
        GameCanvas.mouseX = x;
        GameCanvas.pointerY = y;
        GameCanvas.pointerMoved = true;
    }

    public void pointerReleased(int x, int y) {
        GameCanvas.mouseX = x;
        GameCanvas.pointerY = y;
        GameCanvas.pointerDown = true;
        GameCanvas.pointerPressed = true;
    }

    /** One frame: input for the overlay or the screen, the screen's own step, then a repaint. */
    public void update() {
        GameCanvas.tick++;
        if (GameCanvas.dialog != null) {
            GameCanvas.dialog.updateButtons();
        } else {
            handleInput();
        }
        onEnter();
        MessageQueue.update();
        SideMessageQueue.update();
        GameCanvas.clearKeys();
        if (GameCanvas.pointerPressed) {
            GameCanvas.clearClick();
        }
        GameCanvas.refresh();
    }
}
