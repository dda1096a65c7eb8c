package game.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.TextBox;

public final class TextBoxCommandListener implements CommandListener {
    private TextBox2 owner;

    private final TextBox textBox;

    TextBoxCommandListener(TextBox2 owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (command.getLabel().equals(Strings.ok)) {
            owner.onTextEntered(textBox.getString());
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        GameCanvas.instance.setFullScreenMode(true);
        owner.done = true;
    }
}
