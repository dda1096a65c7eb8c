package app.combat;

public class GameScreen {

	public Button leftCommand;
	public Button centerCommand;

	public Button rightCommand;

	public static int menuX;
	public static int menuWidth;
	public static int menuHeight;
	public static int hoverSlot;

	static {
		Static.regClass(35);
		cinitclone();
	}

	public static void initLayout() {
		menuX = Fonts.main.getHeight() + 8;
		menuWidth = 70 * GameGraphics.scale;
		menuHeight = 22;
		hoverSlot = -1;
	}

	public GameScreen(){}

	public void show() {
		GameCanvas2.resetKeys();
		GameCanvas2.resetPointer();
		if (GameCanvas2.currentScreen != null) {
			GameCanvas2.currentScreen.hide();
		}
		GameCanvas2.currentScreen = this;
		GameCanvas.instance.setFullScreenMode(true);
	}

	public void hide(){
	}

	public static void updateMenuHeight() {
		if(GameCanvas2.largeMenu) {
			menuHeight = 26;
		} else {
			menuHeight = 24;
		}
	}

	public void onKeyPressed(int i) {
	}

	public void update() {}

	public void handleKeys() {
		if (GameCanvas2.keys[5]
				|| isCommandTriggered(GameCanvas2.currentScreen.centerCommand)) {
			// The key flag and pointer press are cleared so one press fires the command once.
			GameCanvas2.keys[5] = false;
			hoverSlot = -1;
			GameCanvas2.pointerPressed = false;
			if (centerCommand != null) {
				centerCommand.fire();
			}
		}
		if (GameCanvas2.keys[12]
				|| isCommandTriggered(GameCanvas2.currentScreen.leftCommand)) {
			GameCanvas2.keys[12] = false;
			hoverSlot = -1;
			GameCanvas2.pointerPressed = false;
			// Session commands take precedence over this screen's left and right commands. Centre
			// always uses the screen's own.
			if (Session.getInstance().commandsActive) {
				if (Session.getInstance().leftCommand != null) {
					Session.getInstance().leftCommand.fire();
				}
			} else if (leftCommand != null) {
				leftCommand.fire();
			}
		}
		if (GameCanvas2.keys[13]
				|| isCommandTriggered(((GameScreen)GameCanvas2.currentScreen).rightCommand)) {
			GameCanvas2.keys[13] = false;
			hoverSlot = -1;
			GameCanvas2.pointerPressed = false;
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
	 * Fires only when the pointer is released after a press inside the zone. A button with a
	 * nonzero posX and posY uses its own checkPressed instead.
	 */
	public static boolean isCommandTriggered( Button cmd) {
		if (cmd == null) {
			return false;
		} else if (cmd.posX == 0 || cmd.posY == 0) {
			// Buttons without their own position are hit-tested against the soft-key bar.
			if (GameCanvas2.activeMenu != null) {
				if (((MenuScreen)GameCanvas2.activeMenu).buttonB != null
						&& GameCanvas2.isPointerInside( GameCanvas2.screenWidth - menuWidth >> 1,
								GameCanvas2.screenHeight - menuHeight - 5, menuWidth,
								menuHeight + 10)) {
					// The hover slot is set whenever the pointer is over a zone, even if cmd does
					// not match it: 0 left, 1 centre, 2 right.
					hoverSlot = 1;

					if (cmd == ((MenuScreen)GameCanvas2.activeMenu).buttonB
							&& GameCanvas2.pointerReleased && GameCanvas2.pointerPressed) {
						return true;
					}
				}

				if (((MenuScreen)GameCanvas2.activeMenu).buttonA != null
						&& GameCanvas2.isPointerInside( 0, GameCanvas2.screenHeight
								- menuHeight - 5, menuWidth, menuHeight + 10)) {

					hoverSlot = 0;

					if (cmd == ((MenuScreen)GameCanvas2.activeMenu).buttonA
							&& GameCanvas2.pointerReleased && GameCanvas2.pointerPressed) {
						return true;
					}
				}

				if (((MenuScreen)GameCanvas2.activeMenu).buttonC != null
						&& GameCanvas2.isPointerInside( GameCanvas2.screenWidth - menuWidth,
								GameCanvas2.screenHeight - menuHeight - 5, menuWidth,
								menuHeight + 10)) {
					hoverSlot = 2;

					// The right zone also accepts the session's right command.
					if ((cmd == ((MenuScreen)GameCanvas2.activeMenu).buttonC
							|| cmd == Session.getInstance().rightCommand)
							&& GameCanvas2.pointerReleased && GameCanvas2.pointerPressed) {
						return true;
					}
				}
			} else {

				if (cmd == GameCanvas2.currentScreen.leftCommand
						&& GameCanvas2.isPointerInside( 0, GameCanvas2.screenHeight
								- menuHeight - 5, menuWidth, menuHeight + 10)) {
					hoverSlot = 0;
					if (GameCanvas2.pointerReleased && GameCanvas2.pointerPressed) {
						return true;
					}
				}

				if (cmd == ((GameScreen)GameCanvas2.currentScreen).rightCommand
						&& GameCanvas2.isPointerInside( GameCanvas2.screenWidth - menuWidth,
								GameCanvas2.screenHeight - menuHeight - 5, menuWidth,
								menuHeight + 10)) {
					hoverSlot = 2;
					if (GameCanvas2.pointerReleased && GameCanvas2.pointerPressed) {
						return true;
					}
				}

				// While a speech bubble is shown, the centre zone fires for any cmd.
				if (cmd == GameCanvas2.currentScreen.centerCommand || SpeechBubble.current != null) {

					if (GameCanvas2.isPointerInside( GameCanvas2.screenWidth - menuWidth >> 1,
							GameCanvas2.screenHeight - menuHeight - 5, menuWidth,
							menuHeight + 10)) {
						hoverSlot = 1;
						if (GameCanvas2.pointerReleased && GameCanvas2.pointerPressed) {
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
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight + 1);

		PanelRenderer.drawBackground(g);

		// A speech bubble comes first, then session commands. The screen's own commands are drawn
		// only when no menu or overlay is active.
		if (SpeechBubble.current != null) {
			PanelRenderer.drawCommands(g, (Button) null, SpeechBubble.current.timer, (Button) null);
		} else if (Session.getInstance().commandsActive) {
			PanelRenderer.drawCommands(g, Session.getInstance().leftCommand, Session.getInstance().centerCommand, Session.getInstance().rightCommand);
		} else {
			if (GameCanvas2.activeMenu == null && !GameCanvas2.overlay.active) {
				PanelRenderer.drawCommands(g, leftCommand, centerCommand, rightCommand);
			}
		}
	}

public static void clears()
	{ 
		menuX = 0;
		menuWidth = 0;
		menuHeight = 0;
		// This leaves hoverSlot at 0, the left slot, not -1 as initLayout does.
		hoverSlot = 0;
	}
public static void cinitclone() { Settings.setMode(17); initLayout(); }

	public static void reset() { menuX = 0; menuWidth = 0; menuHeight = 0; hoverSlot = 0; }
}
