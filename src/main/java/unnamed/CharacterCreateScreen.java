/*
 * Runs the character creation popup as one shared instance: a name field held by a static Menu,
 * plus a class row and an appearance row whose indexes step with left and right keys or taps.
 * handleSoftkeyInput moves focus between the three rows and sends input to the focused one. onTick
 * scrolls the background view and places the touch softkeys. paintSoftkeys draws a three-part
 * preview picked from the static tables. The create action sends the name, the class index and the
 * table entry for the class and appearance pair to the controller.
 */
package unnamed;

//CharacterCreateScreen (character name/class/appearance creation screen)
public final class CharacterCreateScreen extends SoftkeyBar implements ActionListener {

	/**
	 * Created lazily by getInstance; reset and clearStatics drop it, so the next call builds a
	 * fresh screen and menu.
	 */
	private static CharacterCreateScreen instance;
	private static Menu menu;
	//class/subclass index and focus row
	private static int classIndex;
	/**
	 * Second index into optionTable and appearanceNames; it wraps over appearanceNames[0].length
	 * whatever the class.
	 */
	private static int subIndex;
	/**
	 * 0 is the name field, 1 the class row and 2 the appearance row; it wraps over
	 * Strings.createRows.length.
	 */
	private static int focusRow;
	//option sprite lookup table [class][appearance]
	private static int[][] optionTable;
	//sheet ids drawn as the second part, per class
	private static int[] classIcons;
	//sheet ids drawn as the third part, per class
	private static int[] raceIcons;
	private int lastFocus = 0;
	private Button classField;
	private Button appearanceField;

	/**
	 * Every table here is indexed by classIndex, so classIndex must stay 0 or 1, and each
	 * optionTable row has four entries, so subIndex must stay below 4.
	 */
	public static void initTables() {
		CharacterCreateScreen.optionTable = new int[][] {
				{
						11, 26, 27, 28 },
						{
								2, 23, 24, 25 },
		};
		CharacterCreateScreen.classIcons = new int[] {
				9, 0
		};
		CharacterCreateScreen.raceIcons = new int[] {
				10, 1
		};
	}

	public static CharacterCreateScreen getInstance() {
		if (CharacterCreateScreen.instance == null)
			CharacterCreateScreen.instance = new CharacterCreateScreen();
		return CharacterCreateScreen.instance;
	}

	public CharacterCreateScreen() {
		// A 128-wide screen gets a 128x120 popup at the top edge; other widths get 170x190,
		// centered, e.g. a 240x320 screen puts it at x 35, y 50.
		if (GameState.screenWidth == 128) {
			Assets.setPopupSize(128, 120);
			Assets.popupX = (GameState.screenWidth - 128) / 2;
			Assets.popupY = 0;
		} else {
			Assets.setPopupSize(170, 190);
			Assets.popupX = (GameState.screenWidth - 170) / 2;
			Assets.popupY = (GameState.screenHeight - 220) / 2;
		}
		classIndex = 1;
		CharacterCreateScreen.menu = new Menu();
		CharacterCreateScreen.menu.label = Strings.namePrompt;
		CharacterCreateScreen.menu.width = 100;
		CharacterCreateScreen.menu.left = Assets.popupX + 45;
		// Centers the name field in the popup using width 100, even on 128-wide screens;
		// paintSoftkeys recomputes left each frame from the current width.
		CharacterCreateScreen.menu.left = Assets.popupX + Assets.popupWidth / 2 - CharacterCreateScreen.menu.width / 2;
		CharacterCreateScreen.menu.top = Assets.popupY + 62;
		if (GameState.screenWidth == 128)
			CharacterCreateScreen.menu.width = 60;
		CharacterCreateScreen.menu.height = 26;
		CharacterCreateScreen.menu.focused = true;
		CharacterCreateScreen.menu.setInputMode(0);
		classIndex = 1;
		subIndex = 0;

		this.centerSoftkey = new Button(Strings.createLabel, this, 8000, null);
		this.leftSoftkey = new Button(Strings.cancelLabel, this, 8001, null);
		this.classField = new Button("", this, 8002, Assets.popupX + Assets.popupWidth / 2 - SoftkeyBar.softkeyWidth / 2, Assets.popupY + 70 + 30);
		this.appearanceField = new Button("", this, 8003, Assets.popupX + Assets.popupWidth / 2 - SoftkeyBar.softkeyWidth / 2, Assets.popupY + 70 + 70);
		// The right softkey is the name menu's own button; handleSoftkeyInput removes it on the
		// class row and restores it on the name row.
		this.rightSoftkey = CharacterCreateScreen.menu.button;
	}

	@Override
	public void show() {
		// The starting class and appearance come from the tick, e.g. tick 7 gives class 1 and
		// appearance 3, so optionTable entry 25.
		classIndex = GameState.tick % 2;
		subIndex = GameState.tick % 4;
		super.show();
	}

	@Override
	public void onKeyEvent(int key) {
		CharacterCreateScreen.menu.handleKey(key);
	}

	@Override
	public void onTick() {
		// Scrolls the shared background view one pixel per tick; on a 240-wide screen viewX runs
		// up to 820 and then restarts at 100.
		if (++Assets.viewX > GameState.screenWidth * 3 + 100)
			Assets.viewX = 100;
		// On wide touch screens the softkeys sit 26 pixels above the bottom, e.g. at x 0, 125 and
		// 248 on a 320-wide screen.
		if (GameState.touchMode && GameState.screenWidth >= 320) {
			if (this.leftSoftkey != null) {
				this.leftSoftkey.left = GameState.screenWidth / 2 - 160;
				this.leftSoftkey.top = GameState.screenHeight - 26;
			}
			if (this.centerSoftkey != null) {
				this.centerSoftkey.left = GameState.screenWidth / 2 - 35;
				this.centerSoftkey.top = GameState.screenHeight - 26;
			}
			if (this.rightSoftkey != null) {
				this.rightSoftkey.left = GameState.screenWidth / 2 + 88;
				this.rightSoftkey.top = GameState.screenHeight - 26;
			}
		}
		if (this.appearanceField != null)
			this.appearanceField.update();
		if (this.classField != null)
			this.classField.update();
	}

	@Override
	public void handleSoftkeyInput() {
		// Key slots 2 and 8 move focus with wrap-around; slots 4 and 6 step the focused row's
		// value.
		if (GameState.keyPressed[2]) {
			CharacterCreateScreen.focusRow--;
			if (CharacterCreateScreen.focusRow < 0)
				CharacterCreateScreen.focusRow = Strings.createRows.length - 1;
		}
		if (GameState.keyPressed[8]) {
			CharacterCreateScreen.focusRow++;
			if (CharacterCreateScreen.focusRow >= Strings.createRows.length)
				CharacterCreateScreen.focusRow = 0;
		}
		// Only the name row gets the menu update and its softkey; the class row hides the right
		// softkey, and the appearance row leaves it as it was.
		if (CharacterCreateScreen.focusRow == 0) {
			this.rightSoftkey = CharacterCreateScreen.menu.button;
			CharacterCreateScreen.menu.update();
		}
		if (CharacterCreateScreen.focusRow == 1) {
			if (GameState.keyPressed[4]) {
				classIndex--;
				if (classIndex < 0)
					classIndex = Strings.classNames.length - 1;
			}
			if (GameState.keyPressed[6]) {
				classIndex++;
				if (classIndex > Strings.classNames.length - 1)
					classIndex = 0;
			}
			this.rightSoftkey = null;
		}
		if (CharacterCreateScreen.focusRow == 2) {
			if (GameState.keyPressed[4]) {
				subIndex--;
				if (subIndex < 0)
					subIndex = Strings.appearanceNames[0].length - 1;
			}
			if (GameState.keyPressed[6]) {
				subIndex++;
				if (subIndex > Strings.appearanceNames[0].length - 1)
					subIndex = 0;
			}
		}
		// A pointer release over the upper popup area, around the name field, puts focus back on
		// the name row.
		if (GameState.pointerReleased && GameState.isPointerIn(Assets.popupX + 5, Assets.popupY + 65, Assets.popupWidth - 5, SoftkeyBar.softkeyTextY))
			CharacterCreateScreen.focusRow = 0;
		super.handleSoftkeyInput();
		// Keys and pointer are cleared after the base class has seen them, so each press acts
		// once.
		GameState.clearKeys();
		GameState.clearPointer();
	}

	@Override
	public void paintSoftkeys(GameGraphics g) {
		try {
			GameState.paintBackground(g);
			UiPanels.drawPanel(Assets.popupX, Assets.popupY, Assets.popupWidth, Assets.popupHeight, g);
			int rowSpacing = 40;
			if (GameState.screenWidth == 128)
				rowSpacing = 20;
			int frameId = CharacterCreateScreen.optionTable[classIndex][subIndex];
			int bodyId = CharacterCreateScreen.classIcons[classIndex];
			int legId = CharacterCreateScreen.raceIcons[classIndex];
			Sheet frameSheet = Assets.sheets[frameId];
			Sheet bodySheet = Assets.sheets[bodyId];
			Sheet legSheet = Assets.sheets[legId];
			int centerX = GameState.screenWidth / 2;
			int baseY = Assets.popupY + 50;
			// Each part uses frame partLayout[0][part][0] of its sheet, placed from the anchor at
			// screen center and popupY + 50, plus the partLayout x, minus the partLayout y, plus
			// the frame's flagA and flagB.
			Draw.drawImage(g, frameSheet.frames[Actor.partLayout[0][0][0]].code, centerX + Actor.partLayout[0][0][1] + frameSheet.frames[Actor.partLayout[0][0][0]].flagA, baseY - Actor.partLayout[0][0][2] + frameSheet.frames[Actor.partLayout[0][0][0]].flagB, 0, 0);
			Draw.drawImage(g, bodySheet.frames[Actor.partLayout[0][1][0]].code, centerX + Actor.partLayout[0][1][1] + bodySheet.frames[Actor.partLayout[0][1][0]].flagA, baseY - Actor.partLayout[0][1][2] + bodySheet.frames[Actor.partLayout[0][1][0]].flagB, 0, 0);
			Draw.drawImage(g, legSheet.frames[Actor.partLayout[0][2][0]].code, centerX + Actor.partLayout[0][2][1] + legSheet.frames[Actor.partLayout[0][2][0]].flagA, baseY - Actor.partLayout[0][2][2] + legSheet.frames[Actor.partLayout[0][2][0]].flagB, 0, 0);
			if (!GameState.touchMode) {
				//blinking arrows beside the focused row
				for (int row = 0; row < Strings.createRows.length; row++)
					if (CharacterCreateScreen.focusRow == row) {
						int offsetY = 0;
						if (row > 0) {
							offsetY = -5;
						}
						// The arrows shift one pixel on ticks 4 to 6 of every 7; rows after the
						// name row are lifted 5 pixels, so row 2 at spacing 40 sits at popupY +
						// 151.
						Draw.drawImage(g, 989, Assets.popupX + 10 + (GameState.tick % 7 > 3 ? 1 : 0), Assets.popupY + 76 + row * rowSpacing + offsetY, 2, Palette.arrowAnchor);
						Draw.drawImage(g, 989, Assets.popupX + Assets.popupWidth - 15 - (GameState.tick % 7 > 3 ? 1 : 0), Assets.popupY + 76 + row * rowSpacing + offsetY, 0, Palette.arrowAnchor);
					}
			}
			if (GameState.touchMode) {
				this.classField.label = Strings.classNames[classIndex];
				this.classField.draw(g);
				this.appearanceField.label = Strings.appearanceNames[classIndex][subIndex];
				this.appearanceField.draw(g);
			} else {
				// The focused field is filled with the highlight color and outlined again, so its
				// border stays over the fill.
				UiPanels.drawHighlightPanel(this.classField.left, this.classField.top, this.classField.width, this.classField.height, g);
				if (CharacterCreateScreen.focusRow == 1) {
					g.setColor(UiPanels.highlightColor);
					g.fillRect(this.classField.left, this.classField.top, this.classField.width, this.classField.height);
					UiPanels.drawHighlightPanel(this.classField.left, this.classField.top, this.classField.width, this.classField.height, g);
				}
				UiPanels.drawHighlightPanel(this.appearanceField.left, this.appearanceField.top, this.appearanceField.width, this.appearanceField.height, g);
				if (CharacterCreateScreen.focusRow == 2) {
					g.setColor(UiPanels.highlightColor);
					g.fillRect(this.appearanceField.left, this.appearanceField.top, this.appearanceField.width, this.appearanceField.height);
					UiPanels.drawHighlightPanel(this.appearanceField.left, this.appearanceField.top, this.appearanceField.width, this.appearanceField.height, g);
				}
				Fonts.normal.drawText(g, Strings.classNames[classIndex], Assets.popupX + 85, Assets.popupY + 66 + rowSpacing, 2);
				Fonts.normal.drawText(g, Strings.appearanceNames[classIndex][subIndex], Assets.popupX + 85, Assets.popupY + 66 + (rowSpacing << 1), 2);
			}
			CharacterCreateScreen.menu.left = Assets.popupX + Assets.popupWidth / 2 - CharacterCreateScreen.menu.width / 2;
			CharacterCreateScreen.menu.top = Assets.popupY + 62;
			CharacterCreateScreen.menu.label = Strings.namePrompt;
			CharacterCreateScreen.menu.draw(g);
			super.paintSoftkeys(g);
			g.setColor(0);
		} catch (Exception exception) {
			// An exception ends only this frame's drawing after being logged; the next paint
			// starts over.
			System.out.println("CreateCharScr.paint(): 0");
			exception.printStackTrace();
		}
	}

	@Override
	public void onAction(int id, Object obj) {
		switch (id) {
			case 8000:
				// The third value is the optionTable entry, not subIndex, e.g. class 0 with
				// appearance 2 sends 27.
				Controller.get().createCharacter(CharacterCreateScreen.menu.getText(), classIndex, CharacterCreateScreen.optionTable[classIndex][subIndex]);
				break;
			case 8001:
				// Goes to the main screen when no saves exist, because SaveSlotScreen.show would
				// open this screen again in that case.
				if (SaveSlotScreen.getInstance().noSaves)
					GameState.mainScreen.show();
				else
					SaveSlotScreen.getInstance().show();
				break;
			case 8002:
				// A tap on the class field focuses row 1 and also steps the class back one,
				// wrapping from 0 to the last class name.
				this.lastFocus = 1;
				CharacterCreateScreen.focusRow = 1;
				if (this.lastFocus == CharacterCreateScreen.focusRow) {
					classIndex--;
					if (classIndex < 0)
						classIndex = Strings.classNames.length - 1;
				}
				break;
			case 8003:
				// A tap on the appearance field focuses row 2 and steps the appearance forward,
				// wrapping past the last name to 0.
				this.lastFocus = 2;
				CharacterCreateScreen.focusRow = 2;
				if (this.lastFocus == CharacterCreateScreen.focusRow) {
					subIndex++;
					if (subIndex > Strings.appearanceNames[0].length - 1)
						subIndex = 0;
				}
				break;
		}
	}

	public static void reset() {
		// The tables become null here, so initTables must run again before the screen paints or
		// creates a character.
		CharacterCreateScreen.instance = null;
		CharacterCreateScreen.menu = null;
		classIndex = 0;
		subIndex = 0;
		focusRow = 0;
		CharacterCreateScreen.optionTable = null;
		CharacterCreateScreen.classIcons = null;
		CharacterCreateScreen.raceIcons = null;
	}

	static {
		Static.regClass(18);
		initClass();
	}

	public static void initClass() {
		GameSettings.setLevel(13);
		CharacterCreateScreen.initTables();
	}

	public static void clearStatics() {
		CharacterCreateScreen.instance = null;
		CharacterCreateScreen.menu = null;
		classIndex = 0;
		subIndex = 0;
		focusRow = 0;
		CharacterCreateScreen.optionTable = null;
		CharacterCreateScreen.classIcons = null;
		CharacterCreateScreen.raceIcons = null;
	}
}
