/*
 * Shows the language picker. show clears the world, picks a background variant, centres a panel
 * and builds the start and exit buttons. paint draws the panel, a title badge and one row per
 * language name, and onTick scrolls the background camera. Keys toggle between the first two rows,
 * while a tap picks a row and confirms at once. Action 1000 stores the chosen language, reloads
 * strings and closes the menu by clearing the active screen.
 */
package game;

public final class MainMenu extends SoftKeyBar implements Updatable
{
    /**
     * The panel is 170x175, or 126x160 on screens 128 wide or at most 208 tall.
     */
    private int panelW;

    private int panelH;

    private int panelX;

    private int panelY;

    /**
     * Highlighted row. -1 means none, which is how large screens start; otherwise row 0 is
     * preselected.
     */
    private int selected = -1;

    public final void show()
    {
        GameWorld.lastHeight = GameState.screenHeight;
        if (GameState.platform == 2)
        {
            GameState.reset();
        }
        else
        {
            GameState.reset();
        }

        super.show();
        if (GameWorld.instance != null)
        {
            GameWorld.instance = null;
        }

        // The current time modulo 9 gives 0 to 8, and 5 and 6 are replaced by 4, so 4 comes up
        // three times as often as the other values.
        GameMap.variant = (byte)(System.currentTimeMillis() % 9L);
        if (GameMap.variant == 5 || GameMap.variant == 6)
        {
            GameMap.variant = 4;
        }

        GameWorld.setActive(true);
        GameWorld.cameraX = 100;
        panelW = 170;
        panelH = 175;
        if (GameState.screenWidth == 128 || GameState.screenHeight <= 208)
        {
            panelW = 126;
            panelH = 160;
        }

        panelX = GameState.screenWidth / 2 - panelW / 2;
        panelY = GameState.screenHeight / 2 - panelH / 2;
        // On screens 250 pixels tall or less, the panel is raised by 10 pixels.
        if (GameState.screenHeight <= 250)
        {
            panelY -= 10;
        }

        // On large screens the centre button has no label, because taps on rows confirm the
        // choice.
        super.centerCommand = new Button(GameState.large ? "" : Strings.startLabel, this, 1000, null);
        super.rightCommand = new Button(Strings.exitLabel, GameState.getCommandListener(), 8885, null);
        selected = -1;
        if (!GameState.large)
        {
            selected = 0;
        }

        if (GameState.large && GameState.screenWidth >= 320)
        {
            super.centerCommand.x = GameState.screenWidth / 2 - 35;
            super.rightCommand.x = GameState.screenWidth / 2 + 88;
            super.rightCommand.y = GameState.screenHeight - 26;
            super.centerCommand.y = GameState.screenHeight - 26;
        }
    }

    public final void paint(Painter canvas)
    {
        canvas.setColor(0);
        canvas.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        GameState.paintBackground(canvas);
        UiRenderer.drawFrame(panelX, panelY, panelW, panelH, canvas);

        canvas.setColor(UiRenderer.shadowColor);
        // The badge is 22 pixels wider than the title and 24 tall. The outline is drawn in the
        // shadow colour and then filled over with the panel colour.
        canvas.drawRoundRect(GameState.centerX - Fonts.main.stringWidth(Strings.title) / 2 - 12, panelY + 7, Fonts.main.stringWidth(Strings.title) + 22, 24, 6, 6);
        canvas.setColor(UiRenderer.panelColor);
        canvas.fillRoundRect(GameState.centerX - Fonts.main.stringWidth(Strings.title) / 2 - 12, panelY + 7, Fonts.main.stringWidth(Strings.title) + 22, 24, 6, 6);
        Fonts.main.drawString(canvas, Strings.title, GameState.centerX, panelY + 12, 2);

        String[] labels = Strings.languageNames;
        int top = panelY + 50;

        // Rows are 28 pixels tall on a 35-pixel pitch, starting 50 below the panel top. Only the
        // selected row gets the lighter fill.
        for (int index = 0; index < labels.length; ++index)
        {
            canvas.setColor(UiRenderer.shadowColor);
            canvas.fillRect(panelX + 10, top + index * 35, panelW - 20, 28);
            canvas.setColor(5720393);
            canvas.drawRect(panelX + 10, top + index * 35, panelW - 20, 28);
            if (index == selected)
            {
                canvas.setColor(UiRenderer.panelColor);
                canvas.fillRect(panelX + 10, top + index * 35, panelW - 20, 28);
                canvas.setColor(11053224);
                canvas.drawRect(panelX + 10, top + index * 35, panelW - 20, 28);
            }

            Fonts.smallFont.drawString(canvas, labels[index], panelX + panelW / 2, top + index * 35 + 8, 2);
        }

        super.paint(canvas);
        UiRenderer.drawButtons(canvas, super.leftCommand, super.centerCommand, super.rightCommand);
    }

    public final void onTick()
    {
        // The camera moves one pixel per tick from 100 up to 3*screenWidth + 100, then wraps back
        // to 100. For example, at width 240 it wraps after 820.
        if (++GameWorld.cameraX > GameState.screenWidth * 3 + 100)
        {
            GameWorld.cameraX = 100;
        }
        super.onTick();
    }

    public final void handleInput()
    {
        if (GameState.keyPressed[2] || GameState.keyPressed[4] || GameState.keyPressed[6] || GameState.keyPressed[8])
        {
            // Any of the four direction flags flips between rows 0 and 1, and a selection of -1
            // becomes 0.
            selected = selected == 0 ? 1 : 0;
        }

        // The tap area starts 45 below the panel top and is 70 tall, which spans the first two
        // rows. The row is (pointerY - panelY - 45) / 35, so an offset of 40 selects row 1.
        // Without pointerDown, the current selection is confirmed unchanged.
        if (GameState.pointerReleased && GameState.isPointerIn(panelX + 10, panelY + 45, panelW - 10, 70))
        {
            if (GameState.pointerDown)
            {
                selected = (GameState.pointerY - (panelY + 45)) / 35;
            }

            handleEvent(1000, null);
        }

        super.handleInput();
        GameState.endFrame();
    }

    public final void handleEvent(int action, Object data)
    {
        switch (action)
        {
            case 1000:
                GameState.activeScreen = null;
                // Any selection other than 0, including -1, maps to language 1. The value is saved
                // under "indLanguage" before the strings reload and the preferences are saved.
                Strings.language = selected == 0 ? 0 : 1;
                Prefs.putInt("indLanguage", Strings.language);
                Strings.load();
                Prefs.save();
                GameState.resetLayout();
                GameState.input.reset();
            default:
                break;
        }
    }
}
