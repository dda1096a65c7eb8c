package unnamed;

//base screen menu class with softkey handling
public abstract class MenuScreen {

	//button fired by key slot 12
	public Button buttonA;
	//button fired by key slot 5
	public Button buttonB;
	//button fired by key slot 13
	public Button buttonC;

	//resets translation and clip, then draws the softkey bar
	public void paint(GameGraphics g) {
		// Removes any translation left from earlier painting and clips to the full screen.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		UiPanels.drawBottomBar(g);
		UiPanels.drawSlots(g, this.buttonA, this.buttonB, this.buttonC);
	}

	//maps raw key codes to key slots
	public void handleKey(int key) {
		// Each code sets both the held and pressed flags of its key slot. Codes not listed are
		// ignored.
		switch (key) {
			case 10:
			case -5:
				GameState.keyDown[5] = true;
				GameState.keyPressed[5] = true;
				break;
			case -6:
			case -21:
				GameState.keyDown[12] = true;
				GameState.keyPressed[12] = true;
				break;
			case -7:
			case -22:
				GameState.keyDown[13] = true;
				GameState.keyPressed[13] = true;
				break;
			case -1:
			case -38:
				GameState.keyDown[2] = true;
				GameState.keyPressed[2] = true;
				break;
			case -2:
			case -39:
				GameState.keyDown[8] = true;
				GameState.keyPressed[8] = true;
				break;
		}
	}

	//fires the buttons whose key or softkey was pressed
	public void updateButtons() {
		// Buttons are checked in B, A, C order. Each consumes its key and pointer state before
		// firing so one input cannot fire a later button. pressedSoftkey is reset again after
		// fire.
		if (this.buttonB != null && (GameState.keyPressed[5] || SoftkeyBar.isSoftkeyPressed(this.buttonB))) {
			GameState.keyPressed[5] = false;
			GameState.pointerPressed = false;
			SoftkeyBar.pressedSoftkey = -1;
			GameState.pointerReleased = false;
			if (this.buttonB != null)
				this.buttonB.trigger();
			SoftkeyBar.pressedSoftkey = -1;
		}
		if (this.buttonA != null && (GameState.keyPressed[12] || SoftkeyBar.isSoftkeyPressed(this.buttonA))) {
			GameState.keyPressed[12] = false;
			GameState.pointerPressed = false;
			SoftkeyBar.pressedSoftkey = -1;
			GameState.pointerReleased = false;
			if (this.buttonA != null)
				this.buttonA.trigger();
			SoftkeyBar.pressedSoftkey = -1;
		}
		if (this.buttonC != null && (GameState.keyPressed[13] || SoftkeyBar.isSoftkeyPressed(this.buttonC))) {
			GameState.keyPressed[13] = false;
			GameState.pointerPressed = false;
			GameState.pointerReleased = false;
			SoftkeyBar.pressedSoftkey = -1;
			if (this.buttonC != null)
				this.buttonC.trigger();
			SoftkeyBar.pressedSoftkey = -1;
		}
		GameState.clearPointer();
		GameState.clearKeys();
	}
}
