package game;

import javax.microedition.lcdui.Graphics;

/**
 * Drives the screens: the canvas' loop calls tick, and paint, key and pointer events arrive here.
 */
public final class GameController
{
    /** Game key index of a phone key code, or -1. */
    public static int keyIndex(int keyCode)
    {
        switch (keyCode)
        {
            // Arrows map to the keypad's layout: up 2, down 8, left 4, right 6, fire 5. Soft keys
            // give 12 and 13, digits 0 to 9, '*' 10 and '#' 11, so the key arrays need at least 14
            // entries.
            case -1: case -38: return 2;
            case -2: case -39: return 8;
            case -3: return 4;
            case -4: return 6;
            case -5: case 10: return 5;
            case -6: case -21: return 12;
            case -7: case -22: return 13;
            default:
                if (keyCode >= '0' && keyCode <= '9')
                {
                    return keyCode - '0';
                }
                if (keyCode == '*')
                {
                    return 10;
                }
                if (keyCode == '#')
                {
                    return 11;
                }
                return -1;
        }
    }

    public final void tick()
    {
        GameState.tick++;
        SoftKeyBar bar = GameState.currentBar;
        if (bar != null)
        {
            bar.onTick();
        }
        // An open menu takes the input in place of the bar, though the bar still ticks.
        if (GameState.activeScreen instanceof MenuScreen)
        {
            ((MenuScreen) GameState.activeScreen).updateButtons();
        }
        else if (bar != null)
        {
            bar.handleInput();
        }
        if (GameCanvas.instance != null)
        {
            GameCanvas.instance.repaint();
        }
    }

    public final void paint(Graphics g)
    {
        Painter canvas = new Painter(g);
        canvas.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        canvas.setColor(0);
        canvas.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        SoftKeyBar bar = GameState.currentBar;
        if (bar != null)
        {
            bar.paint(canvas);
        }
        Object dialog = GameState.activeScreen;
        if (dialog instanceof MenuScreen)
        {
            // Undoes any translation the bar left, so the menu paints from the screen's top left.
            canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
            canvas.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            ((MenuScreen) dialog).paint(canvas);
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        int index = keyIndex(keyCode);
        if (index >= 0)
        {
            // Release clears only keyDown, so keyPressed stays set until whoever reads it clears
            // it.
            GameState.keyPressed[index] = true;
            GameState.keyDown[index] = true;
        }
        // A text field that takes the key clears it again.
        if (GameState.activeScreen instanceof MenuScreen)
        {
            ((MenuScreen) GameState.activeScreen).handleKey(keyCode);
        }
        else if (GameState.currentBar != null)
        {
            GameState.currentBar.onSelect(keyCode);
        }
    }

    public final void onKeyReleased(int keyCode)
    {
        int index = keyIndex(keyCode);
        if (index >= 0)
        {
            GameState.keyDown[index] = false;
        }
    }

    public final void onPointerPressed(int x, int y)
    {
        GameState.pointerX = x;
        GameState.pointerY = y;
        GameState.pointerPressed = true;
        GameState.pointerDown = true;
    }

    public final void onPointerDragged(int x, int y)
    {
        GameState.pointerX = x;
        GameState.pointerY = y;
    }

    public final void onPointerReleased(int x, int y)
    {
        GameState.pointerX = x;
        GameState.pointerY = y;
        GameState.pointerPressed = false;
        // pointerReleased stays set until whoever reads it clears it.
        GameState.pointerReleased = true;
    }
}
