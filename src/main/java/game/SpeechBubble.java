/*
 * Shows wrapped text in a rounded box above a player and pages through multi-line messages. create
 * builds and registers a bubble and makes it the player's speechBubble. show splits on newlines
 * and, when there are several lines, keeps them in the static current bubble with a next button
 * that sends event 8000. handleEvent swaps current for a bubble holding the following line. update
 * removes a bubble once it is no longer its anchor's speechBubble or its lifetime reaches 0.
 */
package game;

public final class SpeechBubble extends EffectBase implements Updatable {
	public static SpeechBubble current;

	static {
		Startup.setup(54);
		initClass();
	}

	public static void onClassInit() {
	}

	public static final void init() {
		current = null;
	}

	public static void initClass() {
		Startup.setup(5);
		onClassInit();
	}

	public static void clearStatics() {
		current = null;
	}

	public static final void show(String message, Player npc) {
		String[] lines = MathUtil.splitString(message, "\n", 0);

		// Single-line messages leave current unchanged.
		if (lines.length == 1) {
			create(lines[0], 1000, npc);
			return;
		}

		current = create(lines[0], 1000, npc);
		current.lineIndex = 0;
		current.allLines = lines;
		current.nextButton = new Button(Strings.buttonLabel, current, 8000, null);
	}

	public static final SpeechBubble create(String text, int duration, Player targetNpc) {

		SpeechBubble bubble = new SpeechBubble();
		// Width is 100 by default and 64 under 10 characters; a 128-wide screen forces 128
		// whatever the length.
		if (text.length() < 10) {
			bubble.bubbleWidth = 64;
		}
		if (GameState.screenWidth == 128) {
			bubble.bubbleWidth = 128;
		}

		bubble.lines = Fonts.layoutFont.wrapText(text, bubble.bubbleWidth - 10);
		bubble.lifetime = duration;
		bubble.anchor = targetNpc;
		bubble.screenX = targetNpc.x;
		bubble.screenY = targetNpc.y;

		targetNpc.speechBubble = bubble;
		// rise starts at 7 and drops to 1, so the bubble climbs six pixels as it appears.
		bubble.rise = 7;
		EffectBase.effects.addElement(bubble);
		return bubble;
	}

	// 8000: advance a multi-line message to its next line
	@Override
	public final void handleEvent(int messageType, Object data) {
		if (messageType == 8000) {
			int nextLine = current.lineIndex + 1;

			if (nextLine >= current.allLines.length) {
				// With the anchor's bubble cleared, update removes the last bubble.
				current.anchor.speechBubble = null;
				current = null;
				return;
			}

			// Works on static current, not this. The new bubble gets current's remaining lifetime
			// and becomes the anchor's speechBubble, so the old bubble removes itself on its next
			// update.
			SpeechBubble nextBubble = create(current.allLines[nextLine], current.lifetime, current.anchor);
			nextBubble.lineIndex = nextLine;
			nextBubble.allLines = current.allLines;
			nextBubble.nextButton = current.nextButton;
			current = nextBubble;
		}
	}

	private int bubbleWidth = 100;
	private int lifetime;
	private int rise;
	private String[] lines;
	private int screenX;
	private int screenY;
	private int yOffset;
	private Player anchor;
	private int lineIndex;
	private String[] allLines;
	public Button nextButton;

	@Override
	public final void update() {
		if (anchor != null) {
			screenX = anchor.x;
			screenY = anchor.y;
			yOffset = anchor.height + 10;
		}
		if (lifetime > 0)
			lifetime--;
		if (rise > 1)
			rise--;
		if ((anchor != null && anchor.speechBubble != null && anchor.speechBubble != this)
				|| (anchor != null && anchor.speechBubble == null)
				|| lifetime == 0) {
			EffectBase.overlays.removeElement(this);
			EffectBase.effects.removeElement(this);
		}
	}

	@Override
	public final void paint(Painter g) {
		int x = screenX;
		int y = screenY;

		g.setColor(16777215);
		// With two lines, yOffset 40 and rise 1, the box starts at y-88 and is 37 high, and the
		// text rows fall at y-82 and y-70.
		g.fillRoundRect(x - bubbleWidth / 2 - 1, y - yOffset - 15 + rise - lines.length * 12 - 10, bubbleWidth + 2,
				(lines.length + 1) * 12 + 1, 12, 12);
		g.setColor(0);
		g.drawRoundRect(x - bubbleWidth / 2 - 1, y - yOffset - 15 + rise - lines.length * 12 - 10, bubbleWidth + 1,
				(lines.length + 1) * 12, 12, 12);
		Frame.drawImage(g, 941, x - 3, y - yOffset - 15 + rise + 2, 0, Anchor.topCenter);

		for (int i = 0; i < lines.length; i++) {
			Fonts.bubbleFont.drawString(g, lines[i], x, y - yOffset - 15 + rise + i * 12 - lines.length * 12 - 4, 2);
		}
	}
}
