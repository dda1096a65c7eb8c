package unnamed;

/**
 * Start screen with a panel of entries from Strings.menuLabels. The selected index, 0 or
 * otherwise, becomes the saved language when started.
 */
public final class LanguageMenu extends SoftkeyBar implements ActionListener {

	private int width;
	private int height;
	private int originX;
	private int originY;
	private int selected;

	public LanguageMenu() {
		this.selected = -1;
	}

	@Override
	public final void show() {
		Assets.screenHeight = GameCanvas.height;
		if (GameCanvas.screenType == 2) {
			GameCanvas.reset();
		} else {
			GameCanvas.reset();
		}

		super.show();
		if (Assets.choiceTask != null) {
			Assets.choiceTask = null;
		}

		// currentTimeMillis % 9 gives 0 to 8, and 5 and 6 become 4. Value 4 is therefore three
		// times as likely as any other.
		if ((Game.variant = (byte)((int)(System.currentTimeMillis() % 9L))) == 5
				|| Game.variant == 6) {
			Game.variant = 4;
		}

		Assets.setMenuMode(true);
		Assets.viewX = 100;
		this.width = 170;
		this.height = 175;
		// A compact 126 x 160 panel is used on 128-wide screens or screens 208 tall or less.
		if (GameCanvas.width == 128 || GameCanvas.height <= 208) {
			this.width = 126;
			this.height = 160;
		}

		// Centred: on a 240 x 320 screen the origin is (35, 73).
		this.originX = GameCanvas.width / 2 - this.width / 2;
		this.originY = GameCanvas.height / 2 - this.height / 2;
		if (GameCanvas.height <= 250) {
			this.originY -= 10;
		}

		super.centerSoftkey = new Button(GameCanvas.largeScreen ? "" :
				Strings.labelStart, this, 1000, null);
		super.rightSoftkey = new Button(Strings.labelOptions,
				GameCanvas.defaultListener, 8885, null);
		// Touch screens start with nothing selected (-1); other screens preselect entry 0.
		this.selected = -1;
		if (!GameCanvas.largeScreen) {
			this.selected = 0;
		}

		if (GameCanvas.largeScreen && GameCanvas.width >= 320) {
			super.centerSoftkey.left = GameCanvas.width / 2 - 35;
			super.rightSoftkey.left = GameCanvas.width / 2 + 88;
			super.rightSoftkey.top = GameCanvas.height - 26;
			super.centerSoftkey.top = GameCanvas.height - 26;
		}

	}

	@Override
	public final void paintSoftkeys(GameGraphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		GameCanvas.render(g);
		UiPanels.drawPanel(this.originX, this.originY, this.width, this
				.height, g);
		g.setColor(UiPanels.outlineColor);
		g.fillRoundRect(GameCanvas.centerX - Fonts.mainFont.stringWidth
				(Strings.titleMain) / 2 - 12, this.originY + 7, Fonts
				.mainFont.stringWidth(Strings.titleMain) + 22, 24, 6, 6);
		g.setColor(UiPanels.highlightColor);
		g.drawRoundRect(GameCanvas.centerX - Fonts.mainFont.stringWidth
				(Strings.titleMain) / 2 - 12, this.originY + 7, Fonts
				.mainFont.stringWidth(Strings.titleMain) + 22, 24, 6, 6);
		Fonts.mainFont.drawText(g, Strings.titleMain, GameCanvas.centerX, this
				.originY + 12, 2);
		String[] menu = Strings.menuLabels;
		int y = this.originY + 50;

		for (int i = 0; i < menu.length; ++i) {
			g.setColor(UiPanels.outlineColor);
			g.fillRect(this.originX + 10, y + i * 35, this.width - 20,
					28);
			g.setColor(5720393);
			g.drawRect(this.originX + 10, y + i * 35, this.width - 20,
					28);
			if (i == this.selected) {
				g.setColor(UiPanels.highlightColor);
				g.fillRect(this.originX + 10, y + i * 35, this.width -
						20, 28);
				g.setColor(11053224);
				g.drawRect(this.originX + 10, y + i * 35, this.width -
						20, 28);
			}

			Fonts.boldFont.drawText(g, menu[i], this.originX + this.width
					/ 2, y + i * 35 + 8, 2);
		}

		super.paintSoftkeys(g);
		UiPanels.drawSlots(g, super.leftSoftkey, super.centerSoftkey,
				super.rightSoftkey);
	}

	@Override
	public final void onTick() {
		// Scroll runs from 100 and wraps back once past width*3 + 100, which is 820 at width 240.
		if (++Assets.viewX > GameCanvas.width * 3 + 100) {
			Assets.viewX = 100;
		}

		super.onTick();
	}

	@Override
	public final void onAction(int action, Object data) {
		switch (action) {
		case 1000:
			GameState.activeMenu = null;
			// Any selection other than 0, including -1, stores language 1. Strings are reloaded
			// before saving and rebuilding the canvas.
			Resources.setInt("indLanguage", Strings.language = this
					.selected == 0 ? 0 : 1);
			Strings.reload();
			Resources.save();
			GameCanvas.reload();
			GameState.app.refresh();
		default:
		}
	}

	@Override
	public final void handleSoftkeyInput() {
		// Any direction key toggles between entries 0 and 1, so only two entries are reachable by
		// keys.
		if (GameState.keyDown[2] || GameState.keyDown[4] || GameState.keyDown[6] || GameState
				.keyDown[8]) {
			this.selected = this.selected == 0 ? 1 : 0;
		}

		// The 70-pixel hit area covers two 35-pixel rows. A press 40 pixels below originY + 45
		// selects row 1.
		if (GameState.pointerPressed && GameState.isPointerIn(this.originX + 10, this.originY
				+ 45, this.width - 10, 70)) {
			if (GameState.pointerDown) {
				this.selected = (GameState.pointerY - (this.originY + 45)) / 35;
			}

			// Any press in the area starts, even when pointerDown is false and the previous
			// selection still stands.
			this.onAction(1000, null);
		}

		super.handleSoftkeyInput();
		GameCanvas.flush();
	}
}
