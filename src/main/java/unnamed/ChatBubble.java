package unnamed;

/**
 * Speech bubble drawn above an actor. An actor shows at most one bubble, because a newer bubble
 * stored in owner.bubble makes the older one remove itself.
 */
public final class ChatBubble extends GameObject implements ActionListener {
    // Ticks remaining before the bubble disappears on its own.
    private int lifetime;
    // Vertical offset that shrinks each tick, used for the pop-in animation.
    private int rise;
    // Wrapped lines of text currently displayed on bubble.
    private String[] lines;
    // Bubble width in pixels before wrapping, chosen by text length and device resolution.
    private int width = 100;
    // World coordinates of the point the bubble is anchored to.
    private int anchorX;
    private int anchorY;
    // Vertical offset above the anchor (owner's height plus 10).
    private int anchorOffset;
    // Actor this bubble is attached to.
    private Actor owner;
    // For multi-line bubbles: index of the line currently shown and the full split array.
    private int lineIndex;
    private String[] allLines;
    // Timer used to step through multi-line sequences one line at a time.
    public Button timer;
    // Reference to the currently active multi-line bubble.
    public static ChatBubble current;

    public static void init() {}

    static {
        Static.regClass(54);
        initClass();
    }

    // Creates and displays a chat bubble over the owner. Multi-line text is shown one line at a time.
    public static void show(String text, Actor owner) {
        String[] parts = MathUtil.splitString(text, "\n", 0);
        if (parts.length == 1) {
            create(parts[0], 1000, owner);
        } else {
            // Only the first line is shown now. The timer sends 8000 to this bubble to step
            // through the remaining lines.
            current = create(parts[0], 1000, owner);
            current.lineIndex = 0;
            current.allLines = parts;
            current.timer = new Button(Strings.nextLabel, current, 8000, null);
        }
    }

    // Builds a bubble from a single line, attaches it to owner, and registers it in the object list.
    public static ChatBubble create(String text, int lifetime, Actor owner) {
        ChatBubble bubble = new ChatBubble();
        // Text under 10 characters uses 64 px. Resolution setting 128 overrides both sizes with
        // 128.
        if (text.length() < 10) {
            bubble.width = 64;
        }
        if (GameState.resolutionSetting == 128) {
            bubble.width = 128;
        }
        // Wrap 10 px narrower than the box so text keeps a margin.
        bubble.lines = Fonts.measureFont.wrap(text, bubble.width - 10);
        bubble.lifetime = lifetime;
        bubble.owner = owner;
        bubble.anchorX = owner.x;
        bubble.anchorY = owner.y;
        owner.bubble = bubble;
        // Update lowers rise by one per tick down to 1, so the pop-in lasts six ticks.
        bubble.rise = 7;
        GameObject.objects.addElement(bubble);
        return bubble;
    }

    // Called every frame to keep the anchor tracked to the owner's current position and count down the lifetime.
    @Override
    public final void update() {
        if (this.owner != null) {
            this.anchorX = this.owner.x;
            this.anchorY = this.owner.y;
            this.anchorOffset = this.owner.height + 10;
        }
        if (this.lifetime > 0) {
            --this.lifetime;
        }
        if (this.rise > 1) {
            --this.rise;
        }
        // Remove when the owner has moved on to another bubble, when the owner's bubble was
        // cleared, or when lifetime reaches zero. A bubble without an owner only expires by
        // lifetime.
        if ((this.owner != null && this.owner.bubble != null && this.owner.bubble != this) || (this.owner != null && this.owner.bubble == null) || this.lifetime == 0) {
            GameObject.overlayObjects.removeElement(this);
            GameObject.objects.removeElement(this);
        }
    }

    // Draws the bubble box, its tail sprite, and each line of wrapped text above the owner.
    @Override
    public final void draw(GameGraphics g) {
        int x0 = this.anchorX;
        int y0 = this.anchorY;
        g.setColor(16777215);
        // Each line is 12 px tall, with one extra line of padding. For 2 lines the box is 37 px
        // high, and its top sits 34 px plus anchorOffset above the anchor at rise 1.
        g.fillRoundRect(x0 - this.width / 2 - 1, y0 - this.anchorOffset - 15 + this.rise - this.lines.length * 12 - 10, this.width + 2, (this.lines.length + 1) * 12 + 1, 12, 12);
        g.setColor(0);
        g.drawRoundRect(x0 - this.width / 2 - 1, y0 - this.anchorOffset - 15 + this.rise - this.lines.length * 12 - 10, this.width + 1, (this.lines.length + 1) * 12, 12, 12);
        Draw.drawSprite(g, 941, x0 - 3, y0 - this.anchorOffset - 15 + this.rise + 2, 0, 17);
        for (int i = 0; i < this.lines.length; ++i) {
            Fonts.drawFont.drawText(g, this.lines[i], x0, y0 - this.anchorOffset - 15 + this.rise + i * 12 - this.lines.length * 12 - 4, 2);
        }
    }

    // Responds to 8000: advances to the next line in a multi-line sequence or clears the bubble.
    @Override
    public final void onAction(int msgId, Object msgData) {
        if (msgId == 8000) {
            // Always works on the static current bubble, not on this instance.
            int next = ChatBubble.current.lineIndex;
            if (++next >= ChatBubble.current.allLines.length) {
                // Clearing owner.bubble makes the last bubble remove itself on its next update.
                ChatBubble.current.owner.bubble = null;
                ChatBubble.current = null;
                return;
            }
            // The new bubble replaces owner.bubble, so the previous one drops out on its next
            // update. It inherits the remaining lifetime, timer and line array.
            ChatBubble bubble = create(ChatBubble.current.allLines[next], ChatBubble.current.lifetime, ChatBubble.current.owner);
            bubble.lineIndex = next;
            bubble.allLines = ChatBubble.current.allLines;
            bubble.timer = ChatBubble.current.timer;
            ChatBubble.current = bubble;
        }
    }

    public static void reset() {
        current = null;
    }

    public static void initClass() {
        GameSettings.setLevel(5);
        init();
    }

    public static void clearStatics() {
        current = null;
    }
}
