/*
 * A dialog with two labelled text boxes under a wrapped message box, with one box focused at a
 * time. setFields lays out the boxes and sets padding, which setup later uses to wrap the message,
 * so setFields must run before setup. setup clears both boxes, sets their cursors and the two
 * buttons, and makes the dialog the active screen. Each frame, updateButtons moves focus by key or
 * tap, updates only the focused box and places the three buttons in a row.
 */
package game;

public final class ChoiceDialog extends MenuScreen implements Updatable
{
    /**
     * The message wrapped to the screen width minus three paddings.
     */
    private String[] lines;

    public TextBoxScreen nameBox;

    public TextBoxScreen valueBox;

    /**
     * Horizontal margin: 40, or 10 on screens 176 pixels wide or less.
     */
    private int padding;

    /**
     * 0 routes keys and updates to nameBox, 1 to valueBox.
     */
    private int focus;

    /**
     * Grows the message box by 13 pixels per wrapped line.
     */
    private int lineCount;

    /**
     * Width of the wider label, so both boxes start at the same x.
     */
    private int labelWidth;

    public ChoiceDialog()
    {
        new Button("", 1000, null);
        nameBox = new TextBoxScreen();
        valueBox = new TextBoxScreen();
    }

    public final void setFields(String nameLabel, String valueLabel)
    {
        // Example: labels 30 and 45 wide with padding 40 give labelWidth 45, box x = 40 + 45 + 10
        // = 95 and box width = screenWidth - 145.
        labelWidth = Fonts.main.stringWidth(nameLabel) > Fonts.main.stringWidth(valueLabel) ? Fonts.main.stringWidth(nameLabel) : Fonts.main.stringWidth(valueLabel);
        padding = 40;
        focus = 0;
        if (GameState.screenWidth <= 176)
        {
            padding = 10;
        }

        nameBox.x = padding + labelWidth + 10;
        // The name box sits barY + 7 above the value box and each box is barY + 2 tall, which
        // leaves a 5-pixel gap between them.
        nameBox.y = GameState.screenHeight - 2 * SoftKeyBar.barY - 50;
        nameBox.width = GameState.screenWidth - 2 * padding - labelWidth - 20;
        nameBox.height = SoftKeyBar.barY + 2;
        nameBox.focused = true;
        nameBox.label = nameLabel;
        valueBox.x = padding + labelWidth + 10;
        valueBox.y = GameState.screenHeight - SoftKeyBar.barY - 43;
        valueBox.width = GameState.screenWidth - 2 * padding - labelWidth - 20;
        valueBox.height = SoftKeyBar.barY + 2;
        valueBox.label = valueLabel;
        // Matches the initial focus of 0.
        super.bottomButton = nameBox.button;
    }

    public final void setup(String message, Button left, Button right, int nameCursor, int valueCursor)
    {
        nameBox.setText("");
        nameBox.setCursor(nameCursor);
        valueBox.setText("");
        valueBox.setCursor(valueCursor);
        // lineCount is measured with the same width, so the box height follows the wrapped text.
        lines = Fonts.main.wrapText(message, GameState.screenWidth - padding * 3);
        lineCount = Fonts.main.splitLines(message, GameState.screenWidth - padding * 3).size();
        super.leftButton = left;
        super.rightButton = right;
        GameState.activeScreen = this;
    }

    public final void paint(Painter canvas)
    {
        // The top is placed so that the box, 80 + 13 per line tall, ends 5 pixels above the
        // soft-key buttons: top + height = screenHeight - 5 - buttonHeight.
        UiRenderer.drawTextBox(canvas, padding, GameState.screenHeight - 85 - SoftKeyBar.buttonHeight - lineCount * 13, GameState.screenWidth - (padding << 1), 80 + lineCount * 13, lines);
        Fonts.main.drawString(canvas, nameBox.label + ": ", nameBox.x - labelWidth - 5, nameBox.y + 5, 0);
        nameBox.paint(canvas);
        // Restores a full-screen clip so the value label is drawn outside the name box's area.
        canvas.clipRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        Fonts.main.drawString(canvas, valueBox.label + ": ", valueBox.x - labelWidth - 5, valueBox.y + 5, 0);
        valueBox.paint(canvas);
        super.paint(canvas);
    }

    public final void handleKey(int key)
    {
        // Only the focused box receives the key before the base class handles it.
        if (focus == 0)
        {
            nameBox.handleKey(key);
        }
        else
        {
            valueBox.handleKey(key);
        }

        super.handleKey(key);
    }

    public final void updateButtons()
    {
        // Key flags 2 and 8 move focus to the name box and the value box.
        if (GameState.keyPressed[2])
        {
            focus = 0;
        }

        if (GameState.keyPressed[8])
        {
            focus = 1;
        }

        // Keeps the focused flags and the bottom button in step with focus, so only one box
        // updates each frame.
        if (focus == 0)
        {
            nameBox.focused = true;
            valueBox.focused = false;
            super.bottomButton = nameBox.button;
            nameBox.update();
        }
        else
        {
            nameBox.focused = false;
            valueBox.focused = true;
            super.bottomButton = valueBox.button;
            valueBox.update();
        }

        // A tap inside a box changes focus only on large screens. Because the boxes were already
        // updated above, the new focus applies on the next frame.
        if (GameState.large && GameState.pointerReleased && GameState.pointerDown)
        {
            if (GameState.isPointerIn(nameBox.x, nameBox.y, nameBox.width, nameBox.height))
            {
                focus = 0;
            }

            if (GameState.isPointerIn(valueBox.x, valueBox.y, valueBox.width, valueBox.height))
            {
                focus = 1;
            }
        }

        // The left, right and bottom buttons share a row 26 pixels above the bottom edge, at -160,
        // -35 and +88 from the centre.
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

        super.updateButtons();
    }

    public final void handleEvent(int action, Object data) {}
}
