/*
 * Runs the same five-state scroll cycle as MessageQueue, here for a bar along the top of the
 * canvas. update fetches, slides in, holds, scrolls out and pauses the current entry, and draw
 * paints it. In fullscreen the bar is 20 pixels tall while a message shows and 0 once the queue
 * empties. enqueueStyled is the only way in; it merges or queues like MessageQueue, except for
 * where a merge starts.
 */
package game.ui;

public final class SideMessageQueue {
	static {
		Config.setMode(23);
		initStatics();
	}

	private static SynchronizedVector queue;
	private static MessageEntry current;
	private static int state;
	private static int stateTime;
	private static int offset;
	private static int currentWidth;
	private static int targetX;
	/**
	 * Each fullscreen update sets this to 20, and it drops to 0 there when the queue runs dry;
	 * otherwise it stays at the 15 set by init.
	 */
	public static int barHeight;

	public static void init() {
		queue = new SynchronizedVector();
		state = 5;
		targetX = 2;
		barHeight = 15;
	}

	public static void draw(GameGraphics g) {
		int w = GameCanvas.width;
		if (current == null) {
			return;
		} else {
			g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		}
		if (GameCanvas.fullscreen) {
			g.setColor(0);
			g.fillRect(0, 0, w, barHeight);
		} else {
			UiRenderer.drawFrame(-6, -4, w + 10, barHeight + 8, g);
		}
		g.setClip(0, 0, w, barHeight + 5);
		current.font.drawString(g, current.text, offset, 5, 0);
	}

	public static void update() {
		if(GameCanvas.fullscreen) {
			barHeight = 20;
		}
		if (state == 0) {
			offset += (targetX - offset) / 3;
			if ((offset - targetX) < 3) {
				offset = (targetX + 2);
				state = 2;
				stateTime = 0;
			} else {
				return;
			}
		} else if (state == 2) {
			stateTime += 1;
			if (stateTime > current.displayTime) {
				state = 3;
				stateTime = 0;
			} else {
				return;
			}
		} else if (state == 3) {
			// The fast 6-pixel step starts once the text's right end is left of targetX + width -
			// 160, a wider slow zone than MessageQueue's width - 20.
			if (offset + currentWidth < targetX + (GameCanvas.width - 4 * 40)) {
				offset -= 6;
			} else {
				offset -= 2;
			}
			if (offset + currentWidth < targetX) {
				state = 4;
				stateTime = 0;
			} else {
				return;
			}
		} else if (state == 4) {
			stateTime += 1;
			if (stateTime > 10) {
				state = 5;
				stateTime = 0;
			} else {
				return;
			}
		} else if (state == 5) {
			if (queue.size() > 0) {
				MessageEntry entry = (MessageEntry) queue.firstElement();
				queue.removeElementAt(0);
				// A duplicate of the shown entry is dropped at fetch time, leaving state 5 for the
				// next call.
				if (current != null && entry.text.equals(current.text)) {
					return;
				}
				current = entry;
				currentWidth = entry.font.width(current.text);
				stateTime = 0;
				state = 0;
				offset = GameCanvas.width;
			} else {
				current = null;
				if(GameCanvas.fullscreen) {
					barHeight = 0;
				}
			}
		}
	}

	/**
	 * Unlike MessageQueue, the prefix scan does not stop at digits; it steps back over the digits
	 * it passed instead, so a number is taken whole.
	 */
	public static void enqueueStyled(String msg, int duration, Fonts font) {
		boolean merged;
		if (current != null && current.text != null && msg.equals(current.text)) {
			merged = true;
		} else if (queue.size() > 0 && msg.equals(((MessageEntry) queue.lastElement()).text)) {
			merged = true;
		} else if (msg.length() < 8) {
			merged = false;
		} else {
			if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && msg.substring(0, 8).equals(current.text.substring(0, 8))) {
				int mergeIndex = 7;

				while(mergeIndex < msg.length() && mergeIndex < current.text.length() && msg.charAt(mergeIndex) == current.text.charAt(mergeIndex)) {
					++mergeIndex;
				}
				// a number is taken whole: "Received 15 gold" then "Received 17 gold" gives
				// "Received 15 gold, 17 gold"
				while(mergeIndex > 0 && msg.charAt(mergeIndex - 1) >= '0' && msg.charAt(mergeIndex - 1) <= '9') {
					--mergeIndex;
				}

				// The step back may pass index 7. For example, 'Gold 12345' followed by 'Gold
				// 12346' first stops at index 9, backs up to 5 and gives 'Gold 12345, 12346'.
				String shortMsg = msg.substring(mergeIndex, msg.length());
				current.text = current.text + ", " + shortMsg;
				// the longer text scrolls out by its own width, held at the left like a shown one
				currentWidth = current.font.width(current.text);
				offset = targetX + 2;
				state = 2;
				stateTime = 0;
				merged = true;
			} else if (queue.size() > 0 && ((MessageEntry) queue.lastElement()).text.length() >= 8 && msg.substring(0, 8).equals(((MessageEntry) queue.lastElement()).text.substring(0, 8))) {
				MessageEntry last = (MessageEntry) queue.lastElement();
				int mergeIndex = 7;

				while(mergeIndex < msg.length() && mergeIndex < last.text.length() && msg.charAt(mergeIndex) == last.text.charAt(mergeIndex)) {
					mergeIndex++;
				}
				while(mergeIndex > 0 && msg.charAt(mergeIndex - 1) >= '0' && msg.charAt(mergeIndex - 1) <= '9') {
					--mergeIndex;
				}

				String shortMsg = msg.substring(mergeIndex, msg.length());
				last.text = last.text + ", " + shortMsg;
				merged = true;
			} else {
				merged = false;
			}
		}

		// Unmerged messages keep the caller's font and duration, and at most 11 stay queued, with
		// the oldest dropped first.
		if (!merged) {
			if (GameCanvas.width == 128) {
				targetX = 1;
			}

			if (queue.size() > 10) {
				queue.removeElementAt(0);
			}

			queue.addElement(new MessageEntry(msg, font, duration));
		}

	}

	/**
	 * Leaves queue null, so init must run again before enqueueStyled or update is called.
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
		Config.setMode(28);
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
