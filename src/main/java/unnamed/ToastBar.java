/*
 * Runs the same queue and slide-in, hold, scroll-out, pause and fetch states as NoticeBar, but in
 * a strip along the top of the screen. enqueue does its own repeat dropping and merging inline,
 * update also sizes the strip on large screens, and draw paints the current toast. State is
 * static; initState or initClass must run before anything is queued, as resetAll and clearStatics
 * leave the queue null.
 */
package unnamed;

public final class ToastBar {

    private static SyncVector queue;
    private static Notice current;
    private static int state;
    private static int stateTicks;
    private static int slideX;
    private static int textWidth;
    private static int targetX;
    /**
     * Strip height read by draw: 15 px at start, forced to 20 on large screens by every update.
     */
    public static int barHeight;

    /**
     * Starts idle in state 5 with an empty queue, text resting at x 2 and a 15 px strip.
     */
    public static void initState() {
        ToastBar.queue = new SyncVector();
        ToastBar.state = 5;
        ToastBar.targetX = 2;
        ToastBar.barHeight = 15;
    }

    public static void draw(GameGraphics g) {
        int width = GameCanvas.width;

        if (ToastBar.current != null) {
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);

            // Small screens get a panel placed partly off screen at (-6, -4) and 10 px wider than
            // the screen; large screens get a plain black strip.
            if (!GameCanvas.largeScreen) {
                UiPanels.drawPanel(-6, -4, width + 10, ToastBar.barHeight + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, width, ToastBar.barHeight);
            }

            g.setClip(0, 0, width, ToastBar.barHeight + 5);
            ToastBar.current.style.drawText(g, ToastBar.current.text, ToastBar.slideX, 5, 0);
        }
    }

    public static void update() {
        if (GameCanvas.largeScreen) barHeight = 20;

        if (ToastBar.state == 0) {
            // Closes a third of the gap per tick, with the < 3 check ending the slide once
            // truncation would stall it; nothing here moves targetX from 2, or 1 on 128 px
            // screens.
            ToastBar.slideX += (ToastBar.targetX - ToastBar.slideX) / 3;
            if (ToastBar.slideX - ToastBar.targetX < 3) {
                ToastBar.slideX = ToastBar.targetX + 2;
                ToastBar.state = 2;
                ToastBar.stateTicks = 0;
                return;
            }

        } else if (ToastBar.state == 2) {
            // Holds for duration + 1 ticks.
            ++ToastBar.stateTicks;
            if (ToastBar.stateTicks > ToastBar.current.duration) {
                ToastBar.state = 3;
                ToastBar.stateTicks = 0;
            }

        } else {
            if (ToastBar.state == 3) {
                // Crawls 2 px per tick while the right end is at or past targetX + width - 160,
                // then 6 px; this threshold sits 140 px further left than NoticeBar's.
                if (ToastBar.slideX + ToastBar.textWidth < ToastBar.targetX + GameCanvas.width - 160) {
                    ToastBar.slideX -= 6;
                } else {
                    ToastBar.slideX -= 2;
                }

                // Ends once the whole text is left of targetX, and an 11-tick pause follows.
                if (ToastBar.slideX + ToastBar.textWidth < ToastBar.targetX) {
                    ToastBar.state = 4;
                    ToastBar.stateTicks = 0;
                    return;
                }
            } else if (ToastBar.state == 4) {
                ++ToastBar.stateTicks;
                if (ToastBar.stateTicks > 10) {
                    ToastBar.state = 5;
                    ToastBar.stateTicks = 0;
                    return;
                }
            } else if (ToastBar.state == 5) {
                if (ToastBar.queue.size() > 0) {
                    Notice next = (Notice) ToastBar.queue.firstElement();
                    ToastBar.queue.removeElementAt(0);
                    // A repeat of the shown text is dropped and the next queued toast is tried on
                    // the following tick.
                    if (ToastBar.current != null && next.text.equals(ToastBar.current.text)) {
                        return;
                    }

                    ToastBar.current = next;
                    ToastBar.textWidth = next.style.stringWidth(ToastBar.current.text);
                    ToastBar.stateTicks = 0;
                    ToastBar.state = 0;
                    // Starts just beyond the right edge for the slide-in.
                    ToastBar.slideX = GameCanvas.width;
                    return;
                }

                ToastBar.current = null;
                // Since each update first sets 20, on large screens the height is 0 only between
                // updates while idle.
                if (GameCanvas.largeScreen) barHeight = 0;
            }
        }
    }

    // Messages sharing their first 8 characters are merged into the shown or last queued toast.
    public static void enqueue(String text, int duration, Fonts style) {
        boolean merged = false;
        String suffix;
        String last;
        // Exact repeats of the shown or last queued text are dropped, whatever state the shown
        // toast is in.
        if (ToastBar.current != null && ToastBar.current.text != null && text.equals(ToastBar.current.text)) {
            merged = true;
        } else if (ToastBar.queue.size() > 0 && text.equals(((Notice) ToastBar.queue.lastElement()).text)) {
            merged = true;
        } else if (text.length() >= 8) {
            // Merges into the shown toast only before it starts scrolling out. The toast is then
            // put at its resting x, as at the end of the slide-in, and its hold is restarted.
            if (ToastBar.current != null && ToastBar.current.text != null && ToastBar.state < 3 && ToastBar.current.text.length() >= 8 && text.substring(0, 8).equals(ToastBar.current.text.substring(0, 8))) {
                int pos;
                // Unlike NoticeBar, the scan does not stop at digits, but it steps back to the
                // start of a number. "Received 15 gold" then "Received 17 gold" stops at index 10
                // and steps back to 9, giving "Received 15 gold, 17 gold".
                for (pos = 7; pos < text.length() && pos < ToastBar.current.text.length() && text.charAt(pos) == ToastBar.current.text.charAt(pos); ++pos) {
                }
                for (; pos > 0 && text.charAt(pos - 1) >= 48 && text.charAt(pos - 1) <= 57; --pos) {
                }

                suffix = text.substring(pos, text.length());
                ToastBar.current.text += ", " + suffix;
                // Re-measured because scroll-out ends only when the whole longer text has passed
                // targetX.
                ToastBar.textWidth = ToastBar.current.style.stringWidth(ToastBar.current.text);
                ToastBar.slideX = ToastBar.targetX + 2;
                ToastBar.state = 2;
                ToastBar.stateTicks = 0;
                merged = true;
            } else if (ToastBar.queue.size() > 0 && ((Notice) ToastBar.queue.lastElement()).text.length() >= 8 && text.substring(0, 8).equals(((Notice) ToastBar.queue.lastElement()).text.substring(0, 8))) {
                last = ((Notice) ToastBar.queue.lastElement()).text;
                int pos;
                for (pos = 7; pos < text.length() && pos < last.length() && text.charAt(pos) == last.charAt(pos); ++pos) {
                }
                for (; pos > 0 && text.charAt(pos - 1) >= 48 && text.charAt(pos - 1) <= 57; --pos) {
                }

                // A queued toast is measured when dequeued, so only its text changes here.
                suffix = text.substring(pos, text.length());
                ((Notice) ToastBar.queue.lastElement()).text = last + ", " + suffix;
                merged = true;
            }
        }

        // Only text that was neither a repeat nor merged becomes a new toast.
        if (!merged) {
            if (GameCanvas.width == 128) {
                ToastBar.targetX = 1;
            }

            // Drops the oldest pending toast when more than 10 wait, so at most 11 remain after
            // the add.
            if (ToastBar.queue.size() > 10) {
                ToastBar.queue.removeElementAt(0);
            }

            ToastBar.queue.addElement(new Notice(text, style, duration));
        }
    }

    /**
     * Leaves the queue null and state 0 with no toast, so initState must run before the next
     * enqueue; clearStatics does the same.
     */
    public static void resetAll() {
        ToastBar.queue = null;
        ToastBar.current = null;
        ToastBar.state = 0;
        ToastBar.stateTicks = 0;
        ToastBar.slideX = 0;
        ToastBar.textWidth = 0;
        ToastBar.targetX = 0;
        ToastBar.barHeight = 0;
    }

    static {
        // Class loading runs initClass, so the queue exists before the first enqueue.
        Static.regClass(23);
        initClass();
    }

    public static void initClass() {
        GameSettings.setLevel(0x1c);
        initState();
    }

    public static void clearStatics() {
        ToastBar.queue = null;
        ToastBar.current = null;
        ToastBar.state = 0;
        ToastBar.stateTicks = 0;
        ToastBar.slideX = 0;
        ToastBar.textWidth = 0;
        ToastBar.targetX = 0;
        ToastBar.barHeight = 0;
    }
}
