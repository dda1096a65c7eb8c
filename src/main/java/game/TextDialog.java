/*
 * A dialog with one text box under a wrapped message box. The constructor sizes the box from the
 * screen once. show clears the box, sets its cursor, builds the left button and takes the given
 * right button, places all three in a row and makes the dialog the active screen. Keys and
 * per-frame updates go to the box first, then to the base class.
 */
package game;

public final class TextDialog extends MenuScreen
{
    private String[] lines;

    public TextBoxScreen body;

    /**
     * 40 pixels, or 10 on screens 176 wide or less.
     */
    private int margin = 40;

    public TextDialog()
    {
        if (GameState.screenWidth <= 176)
        {
            this.margin = 10;
        }

        body = new TextBoxScreen();
        body.x = this.margin + 10;
        body.y = GameState.screenHeight - SoftKeyBar.barY - 43;
        // The box is inset margin + 10 on each side. For example, width 240 with margin 40 gives x
        // 50 and width 140.
        body.width = GameState.screenWidth - 2 * (this.margin + 10);
        body.height = SoftKeyBar.barY + 2;
        body.focused = true;
        super.bottomButton = body.button;
    }

    public final void show(String message, Button confirmButton, int cursor)
    {
        try
        {
            body.setText("");
            body.setCursor(cursor);
            // The message wraps to the screen width minus one margin on each side.
            lines = Fonts.main.wrapText(message, GameState.screenWidth - (this.margin << 1));
            super.leftButton = new Button(Strings.okLabel, GameState.getCommandListener(), 8882, null);
            super.rightButton = confirmButton;
            if (super.leftButton != null)
            {
                super.leftButton.x = GameState.screenWidth / 2 - 160;
                super.leftButton.y = GameState.screenHeight - 26;
            }

            if (super.rightButton != null)
            {
                super.rightButton.x = GameState.screenWidth / 2 - 35;
                super.rightButton.y = GameState.screenHeight - 26;
            }

            if (super.bottomButton != null)
            {
                super.bottomButton.x = GameState.screenWidth / 2 + 88;
                super.bottomButton.y = GameState.screenHeight - 26;
            }

            GameState.activeScreen = this;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void paint(Painter canvas)
    {
        // The box is 69 tall, so its bottom sits 8 pixels above the soft-key buttons: screenHeight
        // - 77 - buttonHeight + 69.
        UiRenderer.drawTextBox(canvas, this.margin, GameState.screenHeight - 77 - SoftKeyBar.buttonHeight, GameState.screenWidth - (this.margin << 1), 69, lines);
        body.paint(canvas);
        super.paint(canvas);
    }

    public final void handleKey(int key)
    {
        body.handleKey(key);
        super.handleKey(key);
    }

    public final void updateButtons()
    {
        body.update();
        super.updateButtons();
    }
}
