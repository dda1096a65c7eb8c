package game.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field on the canvas. Typing into it opens the phone's text box (TextBox), whose OK puts
 * the text back (onTextEntered) and sets done. clearButton deletes the last character;
 * confirmButton opens the text box.
 */
public final class InputField implements Listener {

    public int left;
    public int top;
    public int width = 100;
    public int height = 20;
    public boolean focused;
    public boolean visible = true;
    public String label = "";
    public String title = "";
    public Button clearButton;
    public Button confirmButton;
    public boolean done;
    private String text = "";
    private int constraints;
    private int page;

    public InputField() {
        // Action 2 deletes and action 1 opens the text box, matching onAction.
        clearButton = new Button(Node.clearCaption, this, 2, null);
        confirmButton = new Button(Node.editCaption, this, 1, null);
    }

    public final void setText(String text) {
        // Null becomes "", so text is never null.
        this.text = text == null ? "" : text;
    }

    /** The text box constraints: TextField.ANY, PASSWORD... */
    public final void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final String getName() {
        return text;
    }

    /** A typed character opens the text box with it added. */
    public final void handleKey(int key) {
        // && binds tighter than ||, so keys count when focused, or when visible on page 0 with
        // left above 0.
        if (focused || visible && page == 0 && left > 0) {
            // Only printable ASCII 32..126 and codes from 0xC0 up are taken; control and negative
            // game keys are ignored.
            if (key >= 32 && key < 127 || key >= 0xC0) {
                // The box opens with the character appended; text itself changes only when the
                // entry comes back.
                openTextBox(text + (char) key);
            }
        }
    }

    /** A tap on the field opens the text box. */
    public final void reset() {
        if (GameCanvas.pointerPressed && GameCanvas.inArea(left, top, width, height)) {
            // The press is consumed so nothing else under the field reacts to it.
            GameCanvas.pointerPressed = false;
            openTextBox(text);
        }
    }

    public final void openTextBox(String initial) {
        // Cleared here; the text box's OK sets it again.
        done = false;
        try {
            // The box holds at most 32 characters. MIDP throws IllegalArgumentException for a
            // longer initial text, and the catch below prints it. The title falls back to label.
            TextBox box = new TextBox(title.length() > 0 ? title : label, initial, 32, constraints);
            box.addCommand(new Command(Node.ok, Command.OK, 1));
            box.addCommand(new Command(Node.backCaption, Command.BACK, 1));
            box.setCommandListener(new TextBoxCommandListener(this, box));
            Display.getDisplay(GameMidlet.instance).setCurrent(box);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onTextEntered(String entered) {
        setText(entered);
    }

    @Override
    public final void onAction(int action, Object payload) {
        if (action == 1) {
            openTextBox(text);
        } else if (action == 2 && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
    }

    public final void draw(GameGraphics g) {
        if (!visible) {
            return;
        }
        g.setColor(focused ? 0xFFFFFF : 0xC0C0C0);
        g.fillRect(left, top, width, height);
        g.setColor(0);
        g.drawRect(left, top, width, height);
        String shown = text;
        // A password field shows one '*' per character.
        if ((constraints & TextField.PASSWORD) != 0) {
            shown = "";
            for (int i = 0; i < text.length(); i++) {
                shown += "*";
            }
        }
        // The clip is one row taller than the field so the bottom border is not cut off.
        g.setClip(left, top, width, height + 1);
        Fonts.layoutFont.drawString(g, shown, left + 3, top + 3, 0);
        // The caret blinks: it shows for 5 ticks out of every 10.
        if (focused && GameCanvas.tick % 10 < 5) {
            int cx = left + 4 + Fonts.layoutFont.width(shown);
            g.setColor(0);
            g.drawLine(cx, top + 3, cx, top + height - 3);
        }
        // The clip is reset to the whole canvas, not to the clip that was set before.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // The title is drawn centred above the field only when there is no label.
        if (title.length() > 0 && label.length() == 0) {
            Fonts.body.drawString(g, title, left + width / 2, top - Fonts.body.lineHeight() - 2, 2);
        }
    }
}
