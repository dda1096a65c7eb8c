/*
 * Handles the commands of a native TextBox used for text entry. A command labelled Node.ok passes
 * the text to the owning InputField; every command returns the display to the full-screen game
 * canvas and marks the field done.
 */
package game.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextBoxCommandListener implements CommandListener {
    private InputField owner;

    private final TextBox textBox;

    TextBoxCommandListener(InputField owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (command.getLabel().equals(Node.ok)) {
            owner.onTextEntered(textBox.getString());
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        GameCanvas.instance.setFullScreenMode(true);
        owner.done = true;
    }
}
