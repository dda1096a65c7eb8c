/*
 * Handles commands from a TextBox opened for an InputField: a command labelled as Strings.ok
 * submits the entered text, and any command returns the display to the full-screen GameCanvas and
 * marks the field closed.
 */
package app.combat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextBoxListener implements CommandListener {
   private InputField owner;
   private final TextBox textBox;

   TextBoxListener(InputField owner, TextBox textBox) {
      this.owner = owner;
      this.textBox = textBox;
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if(command.getLabel().equals(Strings.ok)) {
         this.owner.submit(this.textBox.getString());
      }

      Display.getDisplay(AppMain.midlet).setCurrent(GameCanvas.instance);
      GameCanvas.instance.setFullScreenMode(true);
      this.owner.closed = true;
   }
}
