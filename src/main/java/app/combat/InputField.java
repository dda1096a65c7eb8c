package app.combat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * An in-game text field. Keys typed while focused edit it directly; its command (the right soft
 * key) opens the phone's native text box, whose OK submits the text back.
 */
public final class InputField implements ActionListener {
    public String title = "";
    public String label = "";
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public boolean closed;
    public Button command;
    private String text = "";
    private int inputMode;

    public InputField() {
        // The command sends action 8100 back to this field, which opens the native text box.
        this.command = new Button(Strings.ok, this, 8100, null);
    }

    public final void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public final String getText() {
        return this.text;
    }

    public final void submit(String value) {
        // Null becomes an empty string, so getText never returns null.
        this.text = value == null ? "" : value;
    }

    @Override
    public final void handleMessage(int action, Object payload) {
        if(action == 8100) {
            this.openNative();
        }
    }

    public final void openNative() {
        // The native box takes up to 40 characters; mode 1 masks it as a password.
        TextBox box = new TextBox(this.title, this.text, 40, this.inputMode == 1 ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(new Command(Strings.ok, Command.OK, 1));
        box.addCommand(new Command(Strings.back, Command.BACK, 2));
        box.setCommandListener(new TextBoxListener(this, box));
        this.closed = false;
        Display.getDisplay(AppMain.midlet).setCurrent(box);
    }

    /**
     * Printable characters are appended and the clear key (-8) deletes the last one.
     */
    public final void onKeyPressed(int keyCode) {
        if(!this.focused) {
            return;
        }
        // Both -8 and 8 delete; deleting from an empty text does nothing.
        if(keyCode == -8 || keyCode == 8) {
            if(this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
        } else if(keyCode >= 32 && keyCode < 127 && !(keyCode >= 48 && keyCode <= 57 && this.inputMode < 0)) {
            // Only printable ASCII 32 to 126 gets here; a negative input mode drops the digits 0
            // to 9.
            this.text = this.text + (char)keyCode;
        }
    }

    public final void update() {
        // Each call sets focus, whichever field is current.
        this.focused = true;
    }

    public final void paint(GameGraphics g) {
        g.setColor(this.focused ? 0xFFFFFF : 0xC0C0C0);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0);
        g.drawRect(this.x, this.y, this.width, this.height);
        // The label sits above the box, one font height plus one pixel up.
        Font.font.drawString(g, this.label, this.x, this.y - Font.font.getHeight() - 1, 0);
        String shown = this.text;
        // Password mode shows one star per character.
        if(this.inputMode == 1) {
            shown = "";
            for(int i = 0; i < this.text.length(); i++) {
                shown = shown + "*";
            }
        }
        // The cursor blinks while focused: shown for 5 of every 10 ticks.
        Font.textFont.drawString(g, shown + (this.focused && MainCanvas.tickCount % 10 < 5 ? "|" : ""), this.x + 3, this.y + 3, 0);
    }
}
