package game.ui;

/**
 * Two-option language picker; the choice is stored as indLanguage.
 */
public final class MainMenuScreen extends MenuBar implements Listener {
	private int boxWidth;
	private int boxHeight;
	private int boxX;
	private int boxY;
	private int selectedIndex = -1;

	@Override
	public final void show() {
		Assets.lastHeight = Game2.height;
		if (Game2.mode == 2) {
			Game2.clearInput();
		} else {
			byte currentMood = Game.mood;
			Game2.clearInput();
		}

		super.show();
		if (Assets.cache != null) {
			Assets.cache = null;
		}

		// Mood is milliseconds mod 9, 0 to 8; 5 and 6 become 4, so they never remain.
		Game.mood = (byte) ((int) (System.currentTimeMillis() % 9L));
		if (Game.mood == 5 || Game.mood == 6) {
			Game.mood = 4;
		}

		Assets.setBusy(true);
		Assets.viewX = 100;
		boxWidth = 170;
		boxHeight = 175;
		// A smaller box is used on 128-wide or 208-tall and smaller screens.
		if (Game2.width == 128 || Game2.height <= 208) {
			boxWidth = 126;
			boxHeight = 160;
		}

		boxX = Game2.width / 2 - boxWidth / 2;
		boxY = Game2.height / 2 - boxHeight / 2;
		if (Game2.height <= 250) {
			boxY -= 10;
		}

		okCommand = new Button(Game2.fullscreen ? "" : Node.startLabel, this, 1000, null);
		rightCommand = new Button(Node.exitLabel, Game2.listener, 8885, null);
		selectedIndex = -1;
		// Fullscreen starts with nothing highlighted (-1).
		if (!Game2.fullscreen) {
			selectedIndex = 0;
		}
		if (Game2.fullscreen && Game2.width >= 320) {
			okCommand.x = Game2.width / 2 - 35;
			rightCommand.x = Game2.width / 2 + 88;
			okCommand.y = rightCommand.y = Game2.height - 26;
		}

	}

	@Override
	public final void paint(Graphics2 g) {
		g.setColor(0);
		g.fillRect(0, 0, Game2.width, Game2.height);
		Game2.drawBackground(g);
		UiRenderer.drawFrame(boxX, boxY, boxWidth, boxHeight, g);
		g.setColor(UiRenderer.colorBar);
		g.fillRoundRect(Game2.centerX - Fonts.body.width(Node.title) / 2 - 12, boxY + 7, Fonts.body.width(Node.title) + 22, 24, 6, 6);
		g.setColor(UiRenderer.colorBorder);
		g.drawRoundRect(Game2.centerX - Fonts.body.width(Node.title) / 2 - 12, boxY + 7, Fonts.body.width(Node.title) + 22, 24, 6, 6);
		Fonts.body.drawString(g, Node.title, Game2.centerX, boxY + 12, 2);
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
		if (Assets.viewX > Game2.width * 3 + 100) {
			Assets.viewX = 100;
		}

		super.onEnter();
	}

	@Override
	public final void handleInput() {
		if (Game2.keyDown[2] || Game2.keyDown[4] || Game2.keyDown[6] || Game2.keyDown[8]) {
			// Any arrow key toggles the two options; -1 becomes 0.
			this.selectedIndex = this.selectedIndex == 0 ? 1 : 0;
		}
		// Rows map from boxY + 45: offsets 0 to 34 give 0, 35 to 69 give 1. Holding inside
		// confirms even without a fresh press.
		if (Game2.pointerDown && Game2.inArea(boxX + 10, boxY + 45, boxWidth - 10, 70)) {
			if (Game2.pointerPressed) {
				selectedIndex = (Game2.pointerY - (boxY + 45)) / 35;
			}

			onAction(1000, null);
		}

		super.handleInput();
		Game2.clearInput();
	}

	@Override
	public final void onAction(int command, Object data) {
		switch (command) {
		case 1000:
			Game2.screen = null;
			// Any index but 0, including -1, stores language 1.
			Settings.put("indLanguage", Node.language = selectedIndex == 0 ? 0 : 1);
			Node.reload();
			Settings.save();
			Game2.load();
			Game2.menu.reload();
			break;
		default:
			break;
		}
	}
}
