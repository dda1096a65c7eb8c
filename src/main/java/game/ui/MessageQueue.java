/*
 * Scrolls one message at a time across a bar near the bottom of the canvas, using static state
 * that update advances once per call. State 5 fetches the next entry, 0 slides it in from the
 * right edge, 2 holds it, 3 scrolls it off to the left and 4 pauses 11 ticks. The enqueue methods
 * drop duplicates, fold messages sharing an 8-character prefix into the shown or last entry, and
 * otherwise append.
 */
package game.ui;

public final class MessageQueue {
	static {
		Config.setMode(22);
		initStatics();
	}

	/**
	 * Holds at most 11 entries, because an add finding 11 first drops the oldest.
	 */
	private static SynchronizedVector queue;
	private static MessageEntry current;
	private static int state;
	private static int stateTime;
	private static int offset;
	private static int currentWidth;
	private static int targetX;
	private static int barHeight;

	public static void init() {
		queue = new SynchronizedVector();
		state = 5;
		targetX = 2;
		barHeight = 20;
	}

	public static void draw(GameGraphics g) {
		int x = targetX;
		int y = GameCanvas.height - 23;
		int w = GameCanvas.width;
		if (GameCanvas.fullscreen) {
			if (GameCanvas.width >= 450) {
				x = 130;
				w = GameCanvas.width - 2 * 130;
			} else {
				x = 80;
				w = (GameCanvas.width - 2 * 80) - 10;
			}
			y = GameCanvas.height - 60;
			// In fullscreen the slide target moves with the bar, so text settles 2 pixels inside
			// the frame; width 480, for example, gives x 130, w 220 and targetX 132.
			targetX = x + 2;
		}
		// Hidden while the dialog shows a right button.
		if (current == null || GameCanvas.dialog != null && GameCanvas.dialog.rightButton != null) {
			return;
		}
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		if (GameCanvas.fullscreen) {
			UiRenderer.drawFrame(x, y - 4, w + 10, barHeight + 8, g);
		} else {
			g.setColor(0);
			g.fillRect(x - 2, y, w + 2, barHeight);
		}
		g.setClip(x, y, w, barHeight);
		current.font.drawString(g, current.text, offset, y + 3, 0);
	}

	public static void update() {
		if (state == 0) {
			// Each tick covers a third of the remaining distance, truncated toward zero. From 240
			// toward targetX 2 the offset runs 240, 161, 108, 73, ..., 9, 7, 6, 5, 4, where it
			// snaps to targetX + 2.
			offset += (targetX - offset) / 3;
			if (offset - targetX < 3) {
				offset = targetX + 2;
				state = 2;
				stateTime = 0;
				return;
			}
		} else if (state == 2) {
			stateTime++;
			if (stateTime > current.displayTime) {
				state = 3;
				stateTime = 0;
				return;
			}
		} else if (state == 3) {
			// While the text's right end still reaches past targetX + width - 20, it moves 2
			// pixels a tick, then 6 once the tail is inside. State 4 starts when the whole text is
			// left of targetX.
			if (offset + currentWidth < targetX + GameCanvas.width - 20) {
				offset -= 6;
			} else {
				offset -= 2;
			}
			if (offset + currentWidth < targetX) {
				state = 4;
				stateTime = 0;
				return;
			}
		} else if (state == 4) {
			stateTime++;
			if (stateTime > 10) {
				state = 5;
				stateTime = 0;
				return;
			}
		} else if (state == 5) {
			if (queue.size() > 0) {
				MessageEntry entry = (MessageEntry) queue.firstElement();
				queue.removeElementAt(0);
				// An entry equal to the one just shown is discarded and state stays 5, so the next
				// call takes the following entry.
				if (current != null && entry.text.equals(current.text)) {
					return;
				}
				current = entry;
				currentWidth = entry.font.width(current.text);
				stateTime = 0;
				state = 0;
				offset = GameCanvas.width;
				return;
			}
			current = null;
		}
	}

	public static void enqueue(String msg) {
		if (tryMerge(msg)) {
			return;
		}
		if (GameCanvas.width == 128) {
			targetX = 1;
		}
		if (queue.size() > 10) {
			queue.removeElementAt(0);
		}
		queue.addElement(new MessageEntry(msg));
	}

	private static boolean tryMerge(String msg) {

		// Duplicate check
		final boolean dup = current != null && current.text != null && msg.equals(current.text);
		if (dup) {
			return true;
		}
		final boolean lastDup = queue.size() > 0 && msg.equals(((MessageEntry) queue.lastElement()).text);
		if (lastDup) {
			return true;
		}

		// Msg length check
		final boolean msgLen = msg.length() < 8;
		if (msgLen) {
			return false;
		}

		// Try merge with current
		final boolean currentCheck = current != null && current.text != null && state < 3
				&& current.text.length() >= 8 && msg.substring(0, 8).equals(current.text.substring(0, 8));
		if (currentCheck) {
			// The scan stops at the first digit or the first differing character from index 7. For
			// example, 'Received 15 gold' followed by 'Received 17 gold' stops at index 9 and
			// gives 'Received 15 gold, 17 gold'.
			int commaIndex = 7;
			while (commaIndex < msg.length() && commaIndex < current.text.length()) {
				char msgChar = msg.charAt(commaIndex);
				if ((msgChar >= '0' && msgChar <= '9') || msgChar != current.text.charAt(commaIndex)) {
					break;
				}
				commaIndex++;
			}
			String shortMsg = msg.substring(commaIndex, msg.length());
			current.text = current.text + ", " + shortMsg;
			// the longer text scrolls out by its own width, held at the left like a shown one
			currentWidth = current.font.width(current.text);
			offset = targetX + 2;
			state = 2;
			stateTime = 0;
			return true;
		}

		// Try merge with last
		final boolean lastCheck = queue.size() > 0
				&& ((MessageEntry) queue.lastElement()).text.length() >= 8
				&& msg.substring(0, 8).equals(((MessageEntry) queue.lastElement()).text.substring(0, 8));
		if (!lastCheck) {
			return false;
		}

		MessageEntry last = (MessageEntry) queue.lastElement();
		int commaIndex = 7;
		while (commaIndex < msg.length() && commaIndex < last.text.length()) {
			char msgChar = msg.charAt(commaIndex);
			if ((msgChar >= '0' && msgChar <= '9') || msgChar != last.text.charAt(commaIndex)) {
				break;
			}
			commaIndex++;
		}
		// Only the text grows; its width is measured when update takes it from the queue.
		String shortMsg = msg.substring(commaIndex, msg.length());
		last.text = last.text + ", " + shortMsg;
		return true;
	}

	public static void enqueueStyled(String msg, int duration, Fonts font) {
		if (tryMerge(msg)) {
			return;
		}
		if (GameCanvas.width == 128) {
			targetX = 1;
		}
		if (queue.size() > 10) {
			queue.removeElementAt(0);
		}
		queue.addElement(new MessageEntry(msg, font, duration));
	}

	public static boolean isIdle() {
		return state == 5 && queue.size() == 0;
	}

	/**
	 * Leaves queue null, so init must run again before enqueue, update or isIdle is called.
	 */
	public static void reset() {
		queue = null;
		current = null;
		state = 0;
		stateTime = 0;
		offset = 0;
		currentWidth = 0;
		targetX = 0;
		barHeight = 0;
	}

	public static void initStatics() {
		Config.setMode(6);
		init();
	}

	public static void clearStatics() {
		queue = null;
		current = null;
		state = 0;
		stateTime = 0;
		offset = 0;
		currentWidth = 0;
		targetX = 0;
		barHeight = 0;
	}
}
