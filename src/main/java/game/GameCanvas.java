/*
 * Full-screen canvas kept as a lazy singleton that forwards painting, key and pointer events to
 * its GameController and, when run on a thread, drives the controller's tick at a fixed frame
 * delay. Pointer coordinates are divided by scale before forwarding, and scale is set to 1 in
 * every path here. The controller field must be assigned before the canvas is painted, receives
 * input or runs, since every forward dereferences it. releaseInstance and clearStatics both drop
 * the singleton and clear running, which ends the loop after its current frame.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

	public static GameCanvas instance;
	public GameController controller;
	private int scale;
	public static boolean running;

	static {
		Startup.setup(40);
		initClass();
	}

	public GameCanvas() {
		this.scale = 1;
		this.setFullScreenMode(true);
		this.scale = 1;
		Painter.defaultScale = 1;
	}

	public static GameCanvas getInstance() {
		if (GameCanvas.instance == null)
			GameCanvas.instance = new GameCanvas();
		return GameCanvas.instance;
	}

	protected final void paint(final Graphics g) {
		this.controller.paint(g);
	}

	protected final void keyPressed(final int keyCode) {
		this.controller.onKeyPressed(keyCode);
	}

	protected final void keyReleased(final int keyCode) {
		this.controller.onKeyReleased(keyCode);
	}

	protected final void pointerDragged(final int x, final int y) {
		this.controller.onPointerDragged(x / this.scale, y / this.scale);
	}

	protected final void pointerPressed(final int x, final int y) {
		this.controller.onPointerPressed(x / this.scale, y / this.scale);
	}

	protected final void pointerReleased(final int x, final int y) {
		this.controller.onPointerReleased(x / this.scale, y / this.scale);
	}

	public final int getScreenHeight() {
		return (this.scale == 1) ? getHeight() : 0;
	}

	public final int getScreenWidth() {
		return (this.scale == 1) ? getWidth() : 0;
	}

	public final void run() {
		try {
			Sleeper.sleep(10);
		} catch (Exception e) {
		}
		GameCanvas.running = true;
		while (GameCanvas.running) {
			try {
				final long beginTime = System.currentTimeMillis();
				this.controller.tick();
				long sleepDuration = System.currentTimeMillis() - beginTime;
				// Sleeps for what remains of BotController.frameDelay, or 1 ms if the tick
				// overran: with a delay of 50, a 20 ms tick sleeps 30 and a 70 ms tick sleeps 1.
				sleepDuration = (sleepDuration < BotController.frameDelay) ? (BotController.frameDelay - sleepDuration)
						: 1L;
				try {
					Sleeper.sleep(sleepDuration);
				} catch (Exception ex) {
				}
			} catch (Exception ex2) {
				// A failing tick does not end the loop; it pauses one second, prints the error,
				// and the next frame runs.
				try {
					Sleeper.sleep(1000L);
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				ex2.printStackTrace();
			}
		}
	}

	public static void releaseInstance() {
		GameCanvas.instance = null;
		GameCanvas.running = false;
	}

	public static void initClass() {
		Startup.setup(9);
		GameCanvas.setup();
	}

	public static void clearStatics() {
		GameCanvas.instance = null;
		GameCanvas.running = false;
	}

	public static void setup() {
	}
}
