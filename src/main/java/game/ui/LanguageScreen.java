package game.ui;

/**
 * Two-option language picker; the choice is stored as indLanguage.
 */
public final class LanguageScreen extends MenuBar implements Listener {
	private int boxWidth;
	private int boxHeight;
	private int boxX;
	private int boxY;
	private int selectedIndex = -1;

	@Override
	public final void show() {
		Assets.lastHeight = GameCanvas.height;
		GameCanvas.clearInput();

		super.show();
		if (Assets.cache != null) {
			Assets.cache = null;
		}

		// Mood is milliseconds mod 9, 0 to 8; 5 and 6 become 4, so they never remain.
		Game.mood = (byte) (System.currentTimeMillis() % 9L);
		if (Game.mood == 5 || Game.mood == 6) {
			Game.mood = 4;
		}

		Assets.setBusy(true);
		Assets.viewX = 100;
		boxWidth = 170;
		boxHeight = 175;
		// A smaller box is used on 128-wide or 208-tall and smaller screens.
		if (GameCanvas.width == 128 || GameCanvas.height <= 208) {
			boxWidth = 126;
			boxHeight = 160;
		}

		boxX = GameCanvas.width / 2 - boxWidth / 2;
		boxY = GameCanvas.height / 2 - boxHeight / 2;
		if (GameCanvas.height <= 250) {
			boxY -= 10;
		}

		okCommand = new Button(GameCanvas.fullscreen ? "" : Node.startLabel, this, 1000, null);
		rightCommand = new Button(Node.exitLabel, GameCanvas.listener, 8885, null);
		selectedIndex = -1;
		// Fullscreen starts with nothing highlighted (-1).
		if (!GameCanvas.fullscreen) {
			selectedIndex = 0;
		}
		if (GameCanvas.fullscreen && GameCanvas.width >= 320) {
			okCommand.x = GameCanvas.width / 2 - 35;
			rightCommand.x = GameCanvas.width / 2 + 88;
			okCommand.y = rightCommand.y = GameCanvas.height - 26;
		}

	}

	@Override
	public final void paint(GameGraphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		GameCanvas.drawBackground(g);
		UiRenderer.drawFrame(boxX, boxY, boxWidth, boxHeight, g);
		g.setColor(UiRenderer.colorBar);
		g.fillRoundRect(GameCanvas.centerX - Fonts.body.width(Node.title) / 2 - 12, boxY + 7, Fonts.body.width(Node.title) + 22, 24, 6, 6);
		g.setColor(UiRenderer.colorBorder);
		g.drawRoundRect(GameCanvas.centerX - Fonts.body.width(Node.title) / 2 - 12, boxY + 7, Fonts.body.width(Node.title) + 22, 24, 6, 6);
		Fonts.body.drawString(g, Node.title, GameCanvas.centerX, boxY + 12, 2);
		String[] options = Node.options;
		int baseY = boxY + 50;

		// Option rows are 28 px tall, every 35 px from boxY + 50.
		for (int i = 0; i < options.length; ++i) {
			g.setColor(UiRenderer.colorBar);
			g.fillRect(boxX + 10, baseY + i * 35, boxWidth - 20, 28);
			g.setColor(5720393);
			g.drawRect(boxX + 10, baseY + i * 35, boxWidth - 20, 28);
			if (i == this.selectedIndex) {
				g.setColor(UiRenderer.colorBorder);
				g.fillRect(boxX + 10, baseY + i * 35, boxWidth - 20, 28);
				g.setColor(11053224);
				g.drawRect(boxX + 10, baseY + i * 35, boxWidth - 20, 28);
			}

			Fonts.buttonFont.drawString(g, options[i], boxX + boxWidth / 2, baseY + i * 35 + 8, 2);
		}

		super.paint(g);
		UiRenderer.drawButtons(g, super.leftCommand, super.okCommand, super.rightCommand);
	}

	@Override
	public final void onEnter() {
		++Assets.viewX;
		// Wraps back to 100 after width * 3 + 100: 820 at width 240.
		if (Assets.viewX > GameCanvas.width * 3 + 100) {
			Assets.viewX = 100;
		}

		super.onEnter();
	}

	@Override
	public final void handleInput() {
		if (GameCanvas.keyDown[2] || GameCanvas.keyDown[4] || GameCanvas.keyDown[6] || GameCanvas.keyDown[8]) {
			// Any arrow key toggles the two options; -1 becomes 0.
			this.selectedIndex = this.selectedIndex == 0 ? 1 : 0;
		}
		// Rows map from boxY + 45: offsets 0 to 34 give 0, 35 to 69 give 1. Holding inside
		// confirms even without a fresh press.
		if (GameCanvas.pointerDown && GameCanvas.inArea(boxX + 10, boxY + 45, boxWidth - 10, 70)) {
			if (GameCanvas.pointerPressed) {
				selectedIndex = (GameCanvas.pointerY - (boxY + 45)) / 35;
			}

			onAction(1000, null);
		}

		super.handleInput();
		GameCanvas.clearInput();
	}

	@Override
	public final void onAction(int command, Object data) {
		switch (command) {
		case 1000:
			GameCanvas.dialog = null;
			// Any index but 0, including -1, stores language 1.
			Settings.put("indLanguage", Node.language = selectedIndex == 0 ? 0 : 1);
			Node.reload();
			Settings.save();
			GameCanvas.load();
			GameCanvas.menu.reload();
			break;
		default:
			break;
		}
	}
}
