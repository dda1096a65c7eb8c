/*
 * Handles commands from a text box. A command whose label equals Strings.okLabel submits the box's
 * text to the owning screen, and every command then puts the game canvas back on the display in
 * full-screen mode and marks the owner finished.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextBoxListener implements CommandListener {

	private TextBoxScreen owner;
	private final TextBox textBox;

	TextBoxListener(TextBoxScreen owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd.getLabel().equals(Strings.okLabel)) {
			this.owner.submit(this.textBox.getString());
		}

		Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
		GameCanvas.instance.setFullScreenMode(true);
		owner.finished = true;
	}
}
