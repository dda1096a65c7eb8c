/*
 * Shows three save slots side by side and lets the player pick one to load or, when the slot is
 * empty, go to character creation. The public slot arrays hold, per slot, the sprite sheet ids,
 * level, name, info text and type, and each must have at least three entries. Keys 4 and 6 cycle
 * the selection. On touch, dragging picks a slot, and a release over the slots starts a five-tick
 * delay after which onTick activates it. Activation sends a named slot to the controller and shows
 * a wait message, or opens the creation screen for an empty slot.
 */
package unnamed;

//SaveSlotScreen (selects saved character)
public final class SaveSlotScreen extends SoftkeyBar implements ActionListener {

	//selected slot
	public int selectedSlot;
	//slot display properties
	private int slotWidth = 48;
	private int slotHeight = 85;
	private int slotGap;
	private int slotsLeft;
	private int slotsTop;
	//slot sprite indices and the level, for each slot
	public int[] slotFrameIds;
	public int[] slotBodyIds;
	public int[] slotLegIds;
	public int[] slotHatIds;
	public int[] slotLevels;
	//slot name and stat info
	public String[] slotNames;
	public String[] slotInfo;
	//slot type indices
	public byte[] slotTypes;
	//whether no saves exist
	public boolean noSaves;
	//selected character name (static)
	public static String selectedName;

	private static SaveSlotScreen instance;
	private Button startButton;
	/**
	 * Ticks left before onTick activates the selected slot; 0 means no activation is pending.
	 */
	private int delayTicks;

	public static void clearSelection() {
		SaveSlotScreen.selectedName = "";
	}

	public static SaveSlotScreen getInstance() {
		if (SaveSlotScreen.instance == null)
			SaveSlotScreen.instance = new SaveSlotScreen();
		return SaveSlotScreen.instance;
	}

	@Override
	public void handleSoftkeyInput() {
		super.handleSoftkeyInput();
		//cycle selection
		if (GameState.keyPressed[6]) {
			// Wraps in both directions, so slot 2 goes to 0 and slot 0 goes back to 2.
			this.selectedSlot++;
			if (this.selectedSlot >= 3)
				this.selectedSlot = 0;
		}
		if (GameState.keyPressed[4]) {
			this.selectedSlot--;
			if (this.selectedSlot < 0)
				this.selectedSlot = 2;
		}
		//drag to select slot
		if (GameState.pointerDragged && GameState.isPointerIn(this.slotsLeft, this.slotsTop, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
			// Slot from pointer x over a stride of width plus gap, e.g. left 11 and stride 55 with
			// x 130 gives slot 2; the clamp holds the result to 0 through 2 at the region edges.
			int slot = (GameState.pointerX - this.slotsLeft) / (this.slotWidth + this.slotGap);
			if (slot > 2)
				slot = 2;
			if (slot < 0)
				slot = 0;
			this.selectedSlot = slot;
		}
		// A release inside the slots arms the delay for the current selection; a release elsewhere
		// sets -1, which onTick and onAction both skip.
		if (GameState.pointerReleased) {
			if (GameState.isPointerIn(this.slotsLeft, this.slotsTop, 3 * (this.slotWidth + this.slotGap), this.slotHeight))
				this.delayTicks = 5;
			else
				this.selectedSlot = -1;
		}
		GameState.clearKeys();
		GameState.clearPointer();
	}

	@Override
	public void onTick() {
		if (++Assets.viewX > GameState.screenWidth * 3 + 100)
			Assets.viewX = 100;
		if (this.delayTicks > 0) {
			this.delayTicks--;
			// Activates only when the countdown reaches 0 and a slot is still selected.
			if (this.delayTicks == 0 && this.selectedSlot >= 0)
				this.activateSlot();
		}
	}

	@Override
	public void show() {
		// Frees game resources and asks for garbage collection before the screen is shown.
		Game.releaseResources();
		System.gc();
		super.show();
		// noSaves is set true here and cleared once any slot has a name, so it tells about the
		// slots shown now.
		this.noSaves = true;
		// slotNames must be set before show; if all three names are null, the player goes straight
		// to character creation.
		for (int i = 0; i < this.slotNames.length; i++) {
			if (this.slotNames[i] != null) {
				this.noSaves = false;
				break;
			}
		}
		if (this.noSaves)
			CharacterCreateScreen.getInstance().show();
	}

	public SaveSlotScreen() {
		this.noSaves = true;
		if (GameState.screenWidth < 160)
			this.slotWidth = 32;
		this.slotGap = 7;
		// Shifting binds looser than subtraction, so this is half the free width minus 5, e.g. 176
		// wide with 48-wide slots gives 11; the gaps are left out of the centering.
		this.slotsLeft = (GameState.screenWidth - 3 * this.slotWidth >> 1) - 5;
		this.slotsTop = GameState.centerY - (this.slotHeight >> 1) + 10;

		// Wide touch screens use 74x110 slots; below 320 pixels the gap drops to 6, e.g. 240 wide
		// gives left 3.
		if (GameState.touchMode && GameState.screenWidth > 200) {
			this.slotWidth = 74;
			this.slotGap = 25;
			this.slotHeight = 110;
			this.slotsLeft = (GameState.screenWidth - 3 * this.slotWidth >> 1) - 20;
			this.slotsTop = GameState.centerY - (this.slotHeight >> 1);
			if (GameState.screenWidth < 320) {
				this.slotGap = 6;
				this.slotsLeft = (GameState.screenWidth - 3 * this.slotWidth >> 1) - 6;
			}
		}

		this.leftSoftkey = null;
		// Select and the center key share action 1000; touch mode drops both, leaving only Back,
		// and selection then goes through the release delay.
		this.startButton = new Button(Strings.selectLabel, this, 1000, null);
		this.centerSoftkey = new Button("", this, 1000, null);
		this.rightSoftkey = new Button(Strings.backLabel, this, 1001, null);
		this.leftSoftkey = this.startButton;
		if (GameState.touchMode) {
			this.centerSoftkey = null;
			this.leftSoftkey = null;
		}
		if (GameState.touchMode && GameState.screenWidth >= 320) {
			this.rightSoftkey.left = GameState.screenWidth / 2 + 88;
			this.rightSoftkey.top = GameState.screenHeight - 26;
		}
	}

	private void activateSlot() {
		// Expects selectedSlot in 0 to 2; both callers skip it when the selection is negative.
		if (this.slotNames[this.selectedSlot] != null) {
			SaveSlotScreen.selectedName = this.slotNames[this.selectedSlot];
			Controller.get().selectCharacter(this.slotNames[this.selectedSlot]);
			GameState.showWaitMessage(Strings.waitText);
			GameState.waiting = true;
		} else
			CharacterCreateScreen.getInstance().show();
	}

	@Override
	public void paintSoftkeys(GameGraphics g) {
		GameState.paintBackground(g);
		int i;
		for (i = 0; i < 3; i++) {
			// The selected slot gets the alternate fill, and every slot gets the highlight border.
			if (this.selectedSlot == i)
				UiPanels.fillAltPanel(this.slotsLeft + i * (this.slotWidth + this.slotGap), this.slotsTop, this.slotWidth, this.slotHeight, g);
			else
				UiPanels.fillPanel(this.slotsLeft + i * (this.slotWidth + this.slotGap), this.slotsTop, this.slotWidth, this.slotHeight, g);
			UiPanels.drawHighlightPanel(this.slotsLeft + i * (this.slotWidth + this.slotGap), this.slotsTop, this.slotWidth, this.slotHeight, g);
		}
		for (i = 0; i < 3; i++) {
			if (this.slotNames[i] != null) {
				Sheet frameSheet = Assets.sheets[this.slotFrameIds[i]];
				Sheet bodySheet = Assets.sheets[this.slotBodyIds[i]];
				Sheet legSheet = Assets.sheets[this.slotLegIds[i]];
				Sheet hatSheet = Assets.sheets[this.slotHatIds[i]];
				//fall back to the default sheet of the slot type when frames are missing or not loaded
				if (frameSheet.frames != null && frameSheet.frames.length >= 8) {
					for (int j = 0; j < frameSheet.frames.length; j++) {
						if (frameSheet.frames[j] == null || !Draw.isImageLoaded(frameSheet.frames[j].code)) {
							Actor.loadDefaultSheets();
							frameSheet = Actor.defaultSheet(this.slotTypes[i]);
							break;
						}
					}
				} else {
					Actor.loadDefaultSheets();
					frameSheet = Actor.defaultSheet(this.slotTypes[i]);
				}
				int centerX = this.slotsLeft + i * (this.slotWidth + this.slotGap) + this.slotWidth / 2;
				if (!GameState.touchMode) {
					int baseY = this.slotsTop + this.slotHeight / 2 + 16;
					// Draws the hat first, then frame, body and legs, 16 pixels below the slot
					// middle; only the selected slot's name, level and info appear, above the row.
					Draw.drawImage(g, hatSheet.frames[Actor.partLayout[0][3][0]].code, centerX + Actor.partLayout[0][3][1] + hatSheet.frames[Actor.partLayout[0][3][0]].flagA, baseY - Actor.partLayout[0][3][2] + hatSheet.frames[Actor.partLayout[0][3][0]].flagB, 0, 0);
					Draw.drawImage(g, frameSheet.frames[Actor.partLayout[0][0][0]].code, centerX + Actor.partLayout[0][0][1] + frameSheet.frames[Actor.partLayout[0][0][0]].flagA, baseY - Actor.partLayout[0][0][2] + frameSheet.frames[Actor.partLayout[0][0][0]].flagB, 0, 0);
					Draw.drawImage(g, bodySheet.frames[Actor.partLayout[0][1][0]].code, centerX + Actor.partLayout[0][1][1] + bodySheet.frames[Actor.partLayout[0][1][0]].flagA, baseY - Actor.partLayout[0][1][2] + bodySheet.frames[Actor.partLayout[0][1][0]].flagB, 0, 0);
					Draw.drawImage(g, legSheet.frames[Actor.partLayout[0][2][0]].code, centerX + Actor.partLayout[0][2][1] + legSheet.frames[Actor.partLayout[0][2][0]].flagA, baseY - Actor.partLayout[0][2][2] + legSheet.frames[Actor.partLayout[0][2][0]].flagB, 0, 0);
					if (this.selectedSlot == i) {
						Fonts.largeFont.drawText(g, Strings.slotFieldLabels[0] + ": " + this.slotNames[i], GameState.centerX, this.slotsTop - 45, 2);
						Fonts.normal.drawText(g, Strings.slotFieldLabels[1] + ": " + this.slotLevels[i], GameState.centerX, this.slotsTop - 28, 2, Fonts.infoColor);
						Fonts.normal.drawText(g, this.slotInfo[i], GameState.centerX, this.slotsTop - 16, 2, Fonts.infoColor);
					}
				} else {
					// Touch draws each figure 5 pixels above the slot middle with its name and
					// level below, and the info line only on screens wider than 200.
					int baseY = this.slotsTop + this.slotHeight / 2 - 5;
					Draw.drawImage(g, hatSheet.frames[Actor.partLayout[0][3][0]].code, centerX + Actor.partLayout[0][3][1] + hatSheet.frames[Actor.partLayout[0][3][0]].flagA, baseY - Actor.partLayout[0][3][2] + hatSheet.frames[Actor.partLayout[0][3][0]].flagB, 0, 0);
					Draw.drawImage(g, frameSheet.frames[Actor.partLayout[0][0][0]].code, centerX + Actor.partLayout[0][0][1] + frameSheet.frames[Actor.partLayout[0][0][0]].flagA, baseY - Actor.partLayout[0][0][2] + frameSheet.frames[Actor.partLayout[0][0][0]].flagB, 0, 0);
					Draw.drawImage(g, bodySheet.frames[Actor.partLayout[0][1][0]].code, centerX + Actor.partLayout[0][1][1] + bodySheet.frames[Actor.partLayout[0][1][0]].flagA, baseY - Actor.partLayout[0][1][2] + bodySheet.frames[Actor.partLayout[0][1][0]].flagB, 0, 0);
					Draw.drawImage(g, legSheet.frames[Actor.partLayout[0][2][0]].code, centerX + Actor.partLayout[0][2][1] + legSheet.frames[Actor.partLayout[0][2][0]].flagA, baseY - Actor.partLayout[0][2][2] + legSheet.frames[Actor.partLayout[0][2][0]].flagB, 0, 0);
					Fonts.largeFont.drawText(g, this.slotNames[i], centerX, this.slotsTop + this.slotHeight / 2 + 5, 2);
					Fonts.normal.drawText(g, Strings.slotFieldLabels[1] + ": " + this.slotLevels[i], centerX, this.slotsTop + this.slotHeight / 2 + 22, 2);
					if (GameState.screenWidth > 200)
						Fonts.normal.drawText(g, this.slotInfo[i], centerX, this.slotsTop + this.slotHeight / 2 + 34, 2);
				}
			}
		}
		super.paintSoftkeys(g);
	}

	@Override
	public void onAction(int id, Object obj) {
		switch (id) {
			case 1000:
				// After a release outside the slots nothing is selected, as in onTick.
				if (this.selectedSlot >= 0)
					this.activateSlot();
				break;
			case 1001:
				// Back resets the server connection, then returns to the login screen.
				ServerConnection.getInstance().resetConnection();
				GameState.app.showLogin();
				break;
		}
	}

	public static void reset() {
		SaveSlotScreen.instance = null;
		// selectedName becomes null here, while initClass and clearSelection set it to an empty
		// string.
		SaveSlotScreen.selectedName = null;
	}

	static {
		Static.regClass(17);
		initClass();
	}

	public static void initClass() {
		GameSettings.setLevel(49);
		SaveSlotScreen.clearSelection();
	}

	public static void clearStatics() {
		SaveSlotScreen.instance = null;
		SaveSlotScreen.selectedName = null;
	}
}
