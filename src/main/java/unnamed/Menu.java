package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field. Its button opens the phone's text box; keys typed on the canvas edit the
 * text in place. The label shows inside the empty field.
 */
public final class Menu implements ActionListener {
    public int left;
    public int top;
    public int width;
    public int height;
    public boolean focused;
    public String label;
    public Button button;
    public boolean dismissed;
    private String text = "";
    private int cursor;
    private int inputMode;

    public Menu() {
        this.button = new Button(Strings.labelEdit, this, 9000, null);
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        this.cursor = this.text.length();
    }

    public final String getText() {
        return this.text;
    }

    public final void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * 0 takes any text, 1 hides it as a password.
     */
    public final void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public final void handleKey(int key) {
        if (!this.focused) {
            return;
        }
        if (key == 8 || key == -8) {
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
        } else if (key >= 32 && key < 127 && key != 35 && key != 42 && (key < 48 || key > 57)) {
            this.text = this.text + (char) key;
        }
        this.cursor = this.text.length();
    }

    public final void update() {
        if (this.focused) {
            this.button.update();
        }
    }

    public final void onAction(int code, Object payload) {
        TextBox box = new TextBox(this.label == null ? "" : this.label, this.text, 32, this.inputMode == 1 ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(new Command(Strings.labelOk, Command.OK, 1));
        box.addCommand(new Command(Strings.cancelLabel, Command.CANCEL, 2));
        box.setCommandListener(new TextBoxListener(this, box));
        Display.getDisplay(AppMain.midlet).setCurrent(box);
    }

    public final void onTextEntered(String text) {
        setText(text);
    }

    public final void draw(GameGraphics g) {
        g.setColor(16777215);
        g.fillRect(this.left, this.top, this.width, this.height);
        g.setColor(this.focused ? 16750848 : 5720393);
        g.drawRect(this.left, this.top, this.width - 1, this.height - 1);
        g.setClip(this.left, this.top, this.width, this.height);
        String shown = this.text;
        if (this.inputMode == 1) {
            shown = "";
            for (int i = 0; i < this.text.length(); i++) {
                shown += "*";
            }
        }
        if (shown.length() == 0 && this.label != null) {
            Fonts.drawFont.drawText(g, this.label, this.left + 3, this.top + 3, 0, 8421504);
        } else {
            Fonts.drawFont.drawText(g, shown + (this.focused && GameState.tick % 6 < 3 ? "|" : ""), this.left + 3, this.top + 3, 0);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }
}
