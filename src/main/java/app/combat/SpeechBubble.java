/*
 * Shows wrapped text bubbles above an Actor and can step through multi-line messages one bubble at
 * a time. show splits the text on newlines and builds each bubble through create, which registers
 * it as an entity and as the owner's bubble. For several lines, the static current tracks the
 * active bubble, and a shared Button sends message 8000 to handleMessage to spawn the next line's
 * bubble. Each update follows the owner and counts down the timer, and the bubble removes itself
 * once the timer hits zero or the owner no longer points at it.
 */
package app.combat;

public final class SpeechBubble extends Entity implements ActionListener {

    // ── Static Fields ──────────────────────────────────────────────
    public static SpeechBubble current;

    static {
        // The static initializer calls setMode(54), then staticInit calls setMode(5) and setup.
        Settings.setMode(54);
        staticInit();
    }

    // ── Instance Fields ────────────────────────────────────────────
    private int bubbleWidth = 100;
    /**
     * Decremented once per update, and the bubble is removed when it reaches zero.
     */
    private int timeLeft;
    /**
     * Starts at 7 and drops by one per update down to 1, so the bubble rises 6 pixels into place.
     */
    private int riseOffset;
    private String[] lines;
    private int anchorX;
    private int anchorY;
    private int heightOffset;
    private Actor owner;

    /** Which line (by index in allLines) is currently visible. */
    private int lineIndex;
    /** All lines of a multi-line sequence, shared by every bubble in the chain. */
    private String[] allLines;

    public Button nextButton;

    // ══════════════════════════════════════════════════════════════
    //  Static factory methods
    // ══════════════════════════════════════════════════════════════

    public static void show(String text, Actor owner) {
        String[] parts = Geometry.splitString(text, "\n", 0);

        if (parts.length == 1) {
            // Single line — spawn one bubble.
            create(parts[0], 1000, owner);
        } else {
            // Multiple lines — spawn a chained sequence.
            SpeechBubble first = create(parts[0], 1000, owner);
            first.lineIndex = 0;
            first.allLines = parts;

            // A next button advances through the lines.
            current = first;
            // Message id 8000 is the only one handleMessage reacts to, with current as the
            // receiver.
            first.nextButton = new Button(Strings.timerLabel, current, 8000, null);
        }
    }

    public static SpeechBubble create(String text, int timerDuration, Actor owner) {
        SpeechBubble bubble = new SpeechBubble();

        if (text.length() < 10)
            bubble.bubbleWidth = 64;
        // Checked after the length rule, so a 128 display always gets width 128, even for text
        // shorter than 10 characters.
        if (MainCanvas.displaySize == 128)
            bubble.bubbleWidth = 128;

        // The 10 pixels taken off the width leave padding inside the rounded box.
        bubble.lines = Font.measureFont.wrap(text, bubble.bubbleWidth - 10);
        bubble.timeLeft = timerDuration;
        bubble.owner = owner;
        bubble.anchorX = owner.x;
        bubble.anchorY = owner.y;
        // Replacing owner.bubble makes any earlier bubble of this owner remove itself on its next
        // update.
        owner.bubble = bubble;
        bubble.riseOffset = 7;

        Entity.entities.addElement(bubble);
        return bubble;
    }

    // ══════════════════════════════════════════════════════════════
    //  Update / Render
    // ══════════════════════════════════════════════════════════════

    @Override
    public final void update() {
        if (owner != null) {
            anchorX = owner.x;
            anchorY = owner.y;
            heightOffset = owner.height + 10;
        }

        // A bubble created with timeLeft 0 stays at 0 and is removed on its first update.
        if (timeLeft > 0)
            timeLeft--;
        if (riseOffset > 1)
            riseOffset--;

        // Destroy when timer expires or owner no longer references this bubble.
        if ((owner != null && owner.bubble != null && owner.bubble != this)
                || (owner != null && owner.bubble == null)
                || timeLeft == 0) {
            Entity.overlays.removeElement(this);
            Entity.entities.removeElement(this);
        }
    }

    @Override
    public final void render(GameGraphics g) {
        int cx = anchorX;
        int cy = anchorY;

        // Background
        g.setColor(0xffffff);
        // With two lines, heightOffset 30 and riseOffset 7, the top is cy-72 and the height is 37,
        // so the box ends at cy-35, just above the tail drawn at cy-36.
        g.fillRoundRect(cx - bubbleWidth / 2 - 1,
                cy - heightOffset - 15 + riseOffset - lines.length * 12 - 10,
                bubbleWidth + 2, (lines.length + 1) * 12 + 1, 12, 12);
        // Outline
        g.setColor(0);
        g.drawRoundRect(cx - bubbleWidth / 2 - 1,
                cy - heightOffset - 15 + riseOffset - lines.length * 12 - 10,
                bubbleWidth + 1, (lines.length + 1) * 12, 12, 12);

        // Tail arrow
        Draw.drawImage(g, 941, cx - 3, cy - heightOffset - 15 + riseOffset + 2, 0, 17);

        // Text lines
        for (int i = 0; i < lines.length; i++) {
            Font.textFont.drawString(g, lines[i], cx,
                    cy - heightOffset - 15 + riseOffset + i * 12 - lines.length * 12 - 4, 2);
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  Next button callback — advances through multi-line sequences
    // ══════════════════════════════════════════════════════════════

    @Override
    public final void handleMessage(int messageId, Object data) {
        if (messageId == 8000 && current != null) {
            int nextIndex = current.lineIndex + 1;
            // Clearing owner.bubble after the last line makes the final bubble remove itself on
            // its next update.
            if (nextIndex >= current.allLines.length) {
                // All lines shown — clean up.
                current.owner.bubble = null;
                current = null;
            } else {
                // Spawn the next bubble in the sequence.
                SpeechBubble next = create(current.allLines[nextIndex],
                        current.timeLeft, current.owner);
                next.lineIndex = nextIndex;
                next.allLines = current.allLines;
                next.nextButton = current.nextButton;
                current = next;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  Framework lifecycle hooks
    // ══════════════════════════════════════════════════════════════

    public static void setup() {
    }

    public static void resetCurrent() {
        current = null;
    }

    public static void staticInit() {
        Settings.setMode(5);
        setup();
    }

    public static void staticReset() {
        current = null;
    }
}
