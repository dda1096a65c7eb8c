/*
 * Shows a single-field input dialog: a fixed 69-pixel message box above one input panel, with the
 * panel's clear button as the back button. show fills the dialog and makes it the canvas dialog,
 * and keys go to the panel before the buttons.
 */
package game.ui;

public final class TextScreen extends ButtonScreen {
	private String[] lines;
	public InputField panel;
	private int margin = 40;

	public TextScreen() {
		if (GameCanvas.width <= 176) {
			this.margin = 10;
		}
		panel = new InputField();
		panel.left = margin + 10;
		panel.top = GameCanvas.height - MenuBar.titleHeight - 43;
		// The panel is inset 10 pixels inside the margin on both sides; width 240, for example,
		// gives left 50 and width 140.
		panel.width = GameCanvas.width - 2 * (margin + 10);
		panel.height = MenuBar.titleHeight + 2;
		panel.focused = true;
		// The panel's clear button serves as the back button.
		super.backButton = panel.clearButton;
	}

	public final void show(String message, Button rightButton, int constraints) {
		try {
			panel.setText("");
			panel.setConstraints(constraints);
			lines = Fonts.body.wrap(message, GameCanvas.width - (margin << 1));
			// Each call makes a new left button with event code 8882, while the right button comes
			// from the caller.
			super.leftButton = new Button(Node.leftLabel, GameCanvas.getListener(), 8882, null);
			super.rightButton = rightButton;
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
			GameCanvas.dialog = this;
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public final void render(GameGraphics g) {
		UiRenderer.drawMessageBox(g, this.margin, GameCanvas.height - 77 - MenuBar.buttonHeight, GameCanvas.width - (this.margin << 1), 69,
				this.lines);
		panel.draw(g);
		super.render(g);
	}

	@Override
	public final void onKeyPressed(int key) {
		panel.handleKey(key);
		super.onKeyPressed(key);
	}

	@Override
	public final void updateButtons() {
		panel.reset();
		super.updateButtons();
	}
}
