package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text input drawn on the canvas. Typed keys go into it directly; its button opens
 * the phone's native text box, whose OK hands the text back through submit.
 */
public final class TextBoxScreen implements Updatable
{
    public int x;
    public int y;
    public int width;
    public int height;
    public String title = "";
    public String label = "";
    public boolean active;
    public boolean focused;
    public boolean finished;
    public Button button;
    private String text = "";
    private int cursor;
    private int mode;

    public TextBoxScreen()
    {
        // Command 9000 comes back to handleEvent, which ignores the number and opens the native
        // box.
        button = new Button(Strings.editLabel, this, 9000, null);
    }

    /** 0 any text, 1 digits only, 2 password. */
    public final void setMode(int mode)
    {
        this.mode = mode;
    }

    public final String getText()
    {
        return text;
    }

    public final void setText(String text)
    {
        this.text = text == null ? "" : text;
        // Null becomes "". The cursor always moves to the end of the new text.
        cursor = this.text.length();
    }

    public final void setCursor(int cursor)
    {
        this.cursor = cursor;
    }

    public final void submit(String text)
    {
        setText(text);
    }

    /** Typed characters are added, and act on this field only; the clear key (-8) takes the last one away. */
    public final void handleKey(int key)
    {
        // Both -8 and 8 delete one character. Nothing happens on empty text.
        if (key == -8 || key == 8)
        {
            if (text.length() > 0)
            {
                setText(text.substring(0, text.length() - 1));
            }
        }
        else if (key >= 32 && key < 127 && (mode != 1 || key >= '0' && key <= '9'))
        {
            setText(text + (char) key);
            // Clears the keys so the typed character is not also handled as a key press by the
            // screen.
            GameState.resetKeys();
        }
    }

    public final void update()
    {
        if (finished)
        {
            finished = false;
            // Runs once per finish: the flag is cleared and the keys reset in the same update.
            GameState.resetKeys();
        }
    }

    /** The button opens the native text box. */
    public final void handleEvent(int command, Object param)
    {
        // The native box holds at most 40 characters and opens on the current text.
        TextBox box = new TextBox(title, text, 40, mode == 1 ? TextField.NUMERIC : mode == 2 ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(new Command(Strings.okLabel, Command.OK, 1));
        box.addCommand(new Command(Strings.cancelText, Command.CANCEL, 2));
        box.setCommandListener(new TextBoxListener(this, box));
        Display.getDisplay(GameMidlet.midlet).setCurrent(box);
    }

    public final void paint(Painter canvas)
    {
        if (title != null && title.length() > 0)
        {
            Fonts.smallFont.drawString(canvas, title, x, y - Fonts.smallFont.getHeight() - 1, 0);
        }
        canvas.setColor(focused || active ? 0xFFFFFF : 0xC0C0C0);
        canvas.fillRect(x, y, width, height);
        canvas.setColor(0);
        canvas.drawRect(x, y, width, height);
        String shown = text;
        if (mode == 2)
        {
            shown = "";
            for (int i = 0; i < text.length(); i++)
            {
                // A password shows one '*' per character, so only its length is visible.
                shown += "*";
            }
        }
        // The bar blinks: it is shown for 5 of every 10 ticks.
        if ((focused || active) && GameState.tick % 10 < 5)
        {
            shown += "|";
        }
        // Clipped to the field so long text is cut at its edge. The full-screen clip is then
        // restored.
        canvas.clipRect(x, y, width, height);
        Fonts.main.drawString(canvas, shown, x + 3, y + (height - Fonts.main.getHeight()) / 2, 0, 0);
        canvas.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }
}
