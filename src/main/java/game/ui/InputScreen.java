/*
 * Shows a two-field input dialog under a wrapped message box, with left, right and back buttons
 * along the bottom. setLabels lays out both fields and must run before setup, because margin stays
 * 0 until it does and setup wraps the message by it. setup then clears the fields, applies their
 * constraints and makes this the canvas dialog. On each updateButtons call, the active field,
 * chosen by key states 2 and 8 or by a tap, gets focus and lends its clear button as the back
 * button. Key presses reach only that field.
 */
package game.ui;

public final class InputScreen extends ButtonScreen implements Listener {

	private String[] lines;
	public InputField firstField;
	public InputField secondField;
	private int margin;
	private int activeField;
	private int lineCount;
	private int labelWidth;

	public InputScreen() {
		new Button("", 1000, null);
		this.firstField = new InputField();
		this.secondField = new InputField();
	}

   public final void setLabels(String first, String second) {
      // The label column is as wide as the wider label, so both fields start at the same x.
      // Example: a 240-wide canvas with margin 40 and a 50-pixel label puts each field at x 100,
      // 90 wide, ending 10 pixels inside the right margin.
      this.labelWidth = Fonts.body.width(first) > Fonts.body.width(second) ? Fonts.body.width(first) : Fonts.body.width(second);
      this.margin = 40;
      this.activeField = 0;
      if(GameCanvas.width <= 176) {
         this.margin = 10;
      }

      this.firstField.left = this.margin + this.labelWidth + 10;
      // The first field sits titleHeight + 7 above the second and is titleHeight + 2 tall, which
      // leaves a 5-pixel gap between the two.
      this.firstField.top = GameCanvas.height - 2 * MenuBar.titleHeight - 50;
      this.firstField.width = GameCanvas.width - 2 * this.margin - this.labelWidth - 20;
      this.firstField.height = MenuBar.titleHeight + 2;
      this.firstField.focused = true;
      this.firstField.label = first;
      this.secondField.left = this.margin + this.labelWidth + 10;
      this.secondField.top = GameCanvas.height - MenuBar.titleHeight - 43;
      this.secondField.width = GameCanvas.width - 2 * this.margin - this.labelWidth - 20;
      this.secondField.height = MenuBar.titleHeight + 2;
      this.secondField.label = second;
      super.backButton = this.firstField.clearButton;
   }

	public final void setup(String message, Button leftButton, Button rightButton, int firstConstraints, int secondConstraints) {
		this.firstField.setText("");
		this.firstField.setConstraints(firstConstraints);
		this.secondField.setText("");
		this.secondField.setConstraints(secondConstraints);
		this.lines = Fonts.body.wrap(message, GameCanvas.width - 3 * this.margin);
		// lineCount sizes the message box in render: each line adds 13 pixels to its height and
		// moves its top up by the same amount.
		this.lineCount = Fonts.body.wrapText(message, GameCanvas.width - 3 * this.margin).size();
		super.leftButton = leftButton;
		super.rightButton = rightButton;
		GameCanvas.dialog = this;
	}

	@Override
	public final void render(GameGraphics g) {
      UiRenderer.drawMessageBox(g, this.margin, GameCanvas.height - 85 - MenuBar.buttonHeight - this.lineCount * 13, GameCanvas.width - (this.margin << 1), 80 + this.lineCount * 13, this.lines);
      Fonts.body.drawString(g, this.firstField.label + ": ", this.firstField.left - this.labelWidth - 5, this.firstField.top + 5, 0);
      this.firstField.draw(g);
      g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      Fonts.body.drawString(g, this.secondField.label + ": ", this.secondField.left - this.labelWidth - 5, this.secondField.top + 5, 0);
      this.secondField.draw(g);
      super.render(g);
   }

	@Override
	public final void onKeyPressed(int key) {
		if (activeField == 0) {
			firstField.handleKey(key);
		} else {
			secondField.handleKey(key);
		}
		super.onKeyPressed(key);
	}

	@Override
	public final void updateButtons() {
		// Key state 8 is checked after 2, so if both are down the second field wins.
		if (GameCanvas.keyDown[2]) {
			activeField = 0;
		}
		if (GameCanvas.keyDown[8]) {
			activeField = 1;
		}
		if (activeField == 0) {
			firstField.focused = true;
			secondField.focused = false;
			super.backButton = firstField.clearButton;
			firstField.reset();
		} else {
			firstField.focused = false;
			secondField.focused = true;
			super.backButton = secondField.clearButton;
			secondField.reset();
		}
		// A tap only updates activeField here; focus and the back button follow it on the next
		// call, since they were applied above.
		if (GameCanvas.fullscreen && GameCanvas.pointerDown && GameCanvas.pointerPressed) {
			if (GameCanvas.inArea(firstField.left, firstField.top, firstField.width, firstField.height)) {
				activeField = 0;
			}
			if (GameCanvas.inArea(secondField.left, secondField.top, secondField.width, secondField.height)) {
				activeField = 1;
			}
		}
		if (super.leftButton != null) {
			super.leftButton.x = GameCanvas.width / 2 - 160;
			super.leftButton.y = GameCanvas.height - 26;
		}
		if (super.rightButton != null) {
			super.rightButton.x = GameCanvas.width / 2 - 35;
			super.rightButton.y = GameCanvas.height - 26;
		}
		if (super.backButton != null) {
			super.backButton.x = GameCanvas.width / 2 + 88;
			super.backButton.y = GameCanvas.height - 26;
		}
		super.updateButtons();
	}

	@Override
	public final void onAction(int eventCode, Object data) {
		// no-op
	}
}
