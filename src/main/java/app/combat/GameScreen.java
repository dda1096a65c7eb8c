/*
 * Base screen for the combat UI that routes key and pointer input to three command buttons and
 * draws them in the bottom action bar. show() makes an instance MainCanvas.currentScreen;
 * handleKeys() then reads MainCanvas key and pointer flags and fires a command, with
 * isCommandTriggered() hit-testing taps against three bar zones whose size comes from the static
 * layout fields. Those layout fields and hoverSlot are static, so every screen shares them.
 * Session commands, when active, replace this screen's left and right commands, and a shown
 * SpeechBubble takes over the centre slot when painting.
 */
package app.combat;

public class GameScreen {

	public Button leftCommand;
	public Button centerCommand;

	public Button rightCommand;

	/**
	 * Shared layout state: initLayout() sets these first, and updateMenuHeight() later changes
	 * menuHeight.
	 */
	public static int menuX;
	public static int menuWidth;
	public static int menuHeight;
	/**
	 * Bar zone under the pointer (0 left, 1 centre, 2 right), or -1 for none; the hit test sets it
	 * as a side effect, and firing a command resets it to -1.
	 */
	public static int hoverSlot;

	static {
		Settings.setMode(35);
		staticInit();
	}

	public static void initLayout() {
		menuX = Font.font.getHeight() + 8;
		// With scale 1 each zone is 70 pixels wide; scale 2 gives 140.
		menuWidth = 70 * GameGraphics.scale;
		menuHeight = 22;
		hoverSlot = -1;
	}

	public GameScreen(){}

	public void show() {
		// Clears leftover input so a key or tap from the previous screen does not fire a command
		// here.
		MainCanvas.clearKeys();
		MainCanvas.clearPointer();
		if (MainCanvas.currentScreen != null) {
			MainCanvas.currentScreen.hide();
		}
		MainCanvas.currentScreen = this;
		GameCanvas.instance.setFullScreenMode(true);
	}

	public void hide(){
	}

	public static void updateMenuHeight() {
		if(MainCanvas.largeMenu) {
			menuHeight = 26;
		} else {
			menuHeight = 24;
		}
	}

	public void onKeyPressed(int i) {
	}

	public void update() {}

	/** One frame of the root screen that GameCanvas drives. */
	public void tick() {}

	public void onKeyReleased(int keyCode) {}

	public void onPointerPressed(int x, int y) {}

	public void onPointerDragged(int x, int y) {}

	public void onPointerReleased(int x, int y) {}

	/** The root screen paints the phone's Graphics; the screens paint GameGraphics. */
	public void paint(javax.microedition.lcdui.Graphics g) {
		this.paint(new GameGraphics(g));
	}

	/**
	 * The centre command always fires this screen's own centerCommand; left and right fire the
	 * Session's commands instead when Session.commandsActive is set. Each handled key flag and
	 * pointerPressed is cleared so one press fires only once.
	 */
	public void handleKeys() {
		if (MainCanvas.keyPressed[5]
				|| isCommandTriggered(MainCanvas.currentScreen.centerCommand)) {
			MainCanvas.keyPressed[5] = false;
			hoverSlot = -1;
			MainCanvas.pointerPressed = false;
			if (centerCommand != null) {
				centerCommand.fire();
			}
		}
		if (MainCanvas.keyPressed[12]
				|| isCommandTriggered(MainCanvas.currentScreen.leftCommand)) {
			MainCanvas.keyPressed[12] = false;
			hoverSlot = -1;
			MainCanvas.pointerPressed = false;
			if (Session.getInstance().commandsActive) {
				if (Session.getInstance().leftCommand != null) {
					Session.getInstance().leftCommand.fire();
				}
			} else if (leftCommand != null) {
				leftCommand.fire();
			}
		}
		if (MainCanvas.keyPressed[13]
				|| isCommandTriggered(((GameScreen)MainCanvas.currentScreen).rightCommand)) {
			MainCanvas.keyPressed[13] = false;
			hoverSlot = -1;
			MainCanvas.pointerPressed = false;
			if (Session.getInstance().commandsActive) {
				if (Session.getInstance().rightCommand != null) {
					Session.getInstance().rightCommand.fire();
				}
			} else if (rightCommand != null) {
				rightCommand.fire();
			}
		}
	}

	/**
	 * Buttons with both coordinates nonzero test themselves through checkPressed(); others are
	 * matched to a bar zone. A tap counts only when pointerReleased and pointerPressed are both
	 * set.
	 */
	public static boolean isCommandTriggered( Button cmd) {
		if (cmd == null) {
			return false;
		} else if (cmd.posX == 0 || cmd.posY == 0) {
			// Buttons without their own position are hit-tested against the soft-key bar.
			if (MainCanvas.activeMenu != null) {
				if (((MenuScreen)MainCanvas.activeMenu).buttonB != null
						&& MainCanvas.isPointerIn( MainCanvas.screenWidth - menuWidth >> 1,
								MainCanvas.screenHeight - menuHeight - 5, menuWidth,
								menuHeight + 10)) {
					hoverSlot = 1;

					if (cmd == ((MenuScreen)MainCanvas.activeMenu).buttonB
							&& MainCanvas.pointerReleased && MainCanvas.pointerPressed) {
						return true;
					}
				}

				if (((MenuScreen)MainCanvas.activeMenu).buttonA != null
						&& MainCanvas.isPointerIn( 0, MainCanvas.screenHeight
								- menuHeight - 5, menuWidth, menuHeight + 10)) {

					hoverSlot = 0;

					if (cmd == ((MenuScreen)MainCanvas.activeMenu).buttonA
							&& MainCanvas.pointerReleased && MainCanvas.pointerPressed) {
						return true;
					}
				}

				if (((MenuScreen)MainCanvas.activeMenu).buttonC != null
						&& MainCanvas.isPointerIn( MainCanvas.screenWidth - menuWidth,
								MainCanvas.screenHeight - menuHeight - 5, menuWidth,
								menuHeight + 10)) {
					hoverSlot = 2;

					// The right zone of a menu also fires the Session's right command.
					if ((cmd == ((MenuScreen)MainCanvas.activeMenu).buttonC
							|| cmd == Session.getInstance().rightCommand)
							&& MainCanvas.pointerReleased && MainCanvas.pointerPressed) {
						return true;
					}
				}
			} else {

				if (cmd == MainCanvas.currentScreen.leftCommand
						&& MainCanvas.isPointerIn( 0, MainCanvas.screenHeight
								- menuHeight - 5, menuWidth, menuHeight + 10)) {
					hoverSlot = 0;
					if (MainCanvas.pointerReleased && MainCanvas.pointerPressed) {
						return true;
					}
				}

				if (cmd == ((GameScreen)MainCanvas.currentScreen).rightCommand
						&& MainCanvas.isPointerIn( MainCanvas.screenWidth - menuWidth,
								MainCanvas.screenHeight - menuHeight - 5, menuWidth,
								menuHeight + 10)) {
					hoverSlot = 2;
					if (MainCanvas.pointerReleased && MainCanvas.pointerPressed) {
						return true;
					}
				}

				// While a speech bubble is shown, the centre zone also fires the bubble's own
				// button.
				if (cmd == MainCanvas.currentScreen.centerCommand || SpeechBubble.current != null && cmd == SpeechBubble.current.nextButton) {

					if (MainCanvas.isPointerIn( MainCanvas.screenWidth - menuWidth >> 1,
							MainCanvas.screenHeight - menuHeight - 5, menuWidth,
							menuHeight + 10)) {
						hoverSlot = 1;
						if (MainCanvas.pointerReleased && MainCanvas.pointerPressed) {
							return true;
						}
					}
				}
			}
			return false;
		} else {
			return cmd.checkPressed();
		}
	}

	public void paint(GameGraphics g) {
		// Resets translation to the origin so the bar is drawn in screen coordinates whatever
		// earlier painting left behind.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight + 1);

		PanelRenderer.drawSoftKeyBar(g);

		// Priority: the speech bubble's button, then Session commands, and only then this screen's
		// own commands, which are hidden while a menu or the overlay is up.
		if (SpeechBubble.current != null) {
			PanelRenderer.drawActionBar(g, (Button) null, SpeechBubble.current.nextButton, (Button) null);
		} else if (Session.getInstance().commandsActive) {
			PanelRenderer.drawActionBar(g, Session.getInstance().leftCommand, Session.getInstance().centerCommand, Session.getInstance().rightCommand);
		} else {
			if (MainCanvas.activeMenu == null && !MainCanvas.overlay.active) {
				PanelRenderer.drawActionBar(g, leftCommand, centerCommand, rightCommand);
			}
		}
	}

public static void staticReset()
	{ 
		menuX = 0;
		menuWidth = 0;
		menuHeight = 0;
		// Sets hoverSlot to 0 here, whereas initLayout() sets it to -1.
		hoverSlot = 0;
	}
public static void staticInit() { Settings.setMode(17); initLayout(); }

	public static void reset() { menuX = 0; menuWidth = 0; menuHeight = 0; hoverSlot = 0; }
}
