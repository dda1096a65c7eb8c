/*
 * Shows queued text notices one at a time in a bar near the bottom of the screen, sliding each in
 * from the right, holding it, then scrolling it off to the left. enqueue and enqueueStyled add
 * notices after isDuplicate has dropped or merged repeats; update, called once per tick, runs the
 * states 0 slide-in, 2 hold, 3 scroll-out, 4 pause and 5 fetch-next, and draw paints the current
 * notice. All state is static and shared between update and draw, and draw also moves targetX on
 * large screens. resetState or initClass must run before anything is queued, since resetAll and
 * clearStatics leave the queue null.
 */
package unnamed;

public final class NoticeBar {

    /**
     * Pending notices, oldest first; enqueue keeps at most 11.
     */
    private static SyncVector queue;
    private static Notice current;
    private static int state;
    private static int stateTicks;
    /**
     * Current x of the text's left edge, moved by update and read by draw.
     */
    private static int slideX;
    private static int textWidth;
    /**
     * Resting x of the text; draw raises it to the panel's x + 2 on large screens.
     */
    private static int targetX;
    private static int barHeight;

    /**
     * Starts idle in state 5 with an empty queue, text resting at x 2 and a 20 px bar.
     */
    public static void resetState() {
        NoticeBar.queue = new SyncVector();
        NoticeBar.state = 5;
        NoticeBar.targetX = 2;
        NoticeBar.barHeight = 20;
    }

    public static void draw(GameGraphics g) {
        int x = NoticeBar.targetX;
        int y = GameCanvas.height - 23;
        int width = GameCanvas.width;

        // On small screens the bar spans the full width at height - 23; on large screens it sits
        // at height - 60, inset 130 px on each side from 450 px wide, otherwise 80 px on the left
        // and 90 px on the right.
        if (GameCanvas.largeScreen) {
            if (GameCanvas.width >= 450) {
                x = 130;
                width = GameCanvas.width - 260;
            } else {
                x = 80;
                width = GameCanvas.width - 160 - 10;
            }

            y = GameCanvas.height - 60;
            // Stored so update slides the text to just inside the panel; update only sees the new
            // value after a draw has run.
            NoticeBar.targetX = x + 2;
        }

        // Hidden while the open dialog has a buttonB.
        if (NoticeBar.current != null && (GameState.activeMenu == null || GameState.activeMenu.buttonB == null)) {
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);

            if (GameCanvas.largeScreen) {
                UiPanels.drawPanel(x, y - 4, width + 10, NoticeBar.barHeight + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(x - 2, y, width + 2, NoticeBar.barHeight);
            }

            // Clipping to the bar hides text still off to the right or already scrolled past the
            // left.
            g.setClip(x, y, width, NoticeBar.barHeight);
            NoticeBar.current.style.drawText(g, NoticeBar.current.text, NoticeBar.slideX, y + 3, 0);
        }
    }

    public static void update() {
        if (NoticeBar.state == 0) {
            // Each tick closes a third of the gap, truncated toward zero; from width 240 to
            // targetX 2, slideX runs 240, 161, 108, 73 and so on, landing on 4 after 13 ticks.
            NoticeBar.slideX += (NoticeBar.targetX - NoticeBar.slideX) / 3;
            // Needed because once the gap is 1 or 2 the division yields 0 and slideX would stop
            // moving.
            if (NoticeBar.slideX - NoticeBar.targetX < 3) {
                NoticeBar.slideX = NoticeBar.targetX + 2;
                NoticeBar.state = 2;
                NoticeBar.stateTicks = 0;
                return;
            }

        } else if (NoticeBar.state == 2) {
            ++NoticeBar.stateTicks;
            // With the default duration of 20 the hold lasts 21 ticks, as stateTicks must exceed
            // it.
            if (NoticeBar.stateTicks > NoticeBar.current.duration) {
                NoticeBar.state = 3;
                NoticeBar.stateTicks = 0;
                return;
            }
        } else {
            if (NoticeBar.state == 3) {
                // Crawls 2 px per tick while the text's right end is at or past targetX + width -
                // 20, then speeds up to 6 px.
                if (NoticeBar.slideX + NoticeBar.textWidth < NoticeBar.targetX + GameCanvas.width - 20) {
                    NoticeBar.slideX -= 6;
                } else {
                    NoticeBar.slideX -= 2;
                }

                // Scroll-out ends only once the whole text is left of targetX.
                if (NoticeBar.slideX + NoticeBar.textWidth < NoticeBar.targetX) {
                    NoticeBar.state = 4;
                    NoticeBar.stateTicks = 0;
                    return;
                }
            } else if (NoticeBar.state == 4) {
                ++NoticeBar.stateTicks;
                // An 11-tick gap in which the last notice is still assigned but lies left of the
                // bar.
                if (NoticeBar.stateTicks > 10) {
                    NoticeBar.state = 5;
                    NoticeBar.stateTicks = 0;
                    return;
                }
            } else if (NoticeBar.state == 5) {
                if (NoticeBar.queue.size() > 0) {
                    Notice next = (Notice) NoticeBar.queue.firstElement();
                    NoticeBar.queue.removeElementAt(0);
                    // A dequeued notice matching the shown text is dropped; the state stays 5, so
                    // the next tick takes the following one.
                    if (NoticeBar.current != null && next.text.equals(NoticeBar.current.text)) {
                        return;
                    }

                    NoticeBar.current = next;
                    NoticeBar.textWidth = next.style.stringWidth(NoticeBar.current.text);
                    NoticeBar.stateTicks = 0;
                    NoticeBar.state = 0;
                    // Starting at the screen width puts the text just beyond the right edge for
                    // the slide-in.
                    NoticeBar.slideX = GameCanvas.width;
                    return;
                }

                // Reached with an empty queue, so draw stops painting the bar until a new notice
                // arrives.
                NoticeBar.current = null;

            }
        }
    }

    public static void enqueue(String text) {
        if (!isDuplicate(text)) {
            if (GameCanvas.width == 128) {
                NoticeBar.targetX = 1;
            }

            // Drops the oldest pending notice when more than 10 wait, so the queue holds at most
            // 11 after the add.
            if (NoticeBar.queue.size() > 10) {
                NoticeBar.queue.removeElementAt(0);
            }

            NoticeBar.queue.addElement(new Notice(text));
        }
    }

    // Messages sharing their first 8 characters are merged into the shown or last queued notice.
    private static boolean isDuplicate(String text) {
        // Exact repeats of the shown or last queued text are dropped outright, whatever state the
        // shown notice is in.
        if (NoticeBar.current != null && NoticeBar.current.text != null && text.equals(NoticeBar.current.text)) {
            return true;
        } else if (NoticeBar.queue.size() > 0 && text.equals(((Notice) NoticeBar.queue.lastElement()).text)) {
            return true;
        } else if (text.length() < 8) {
            return false;
        } else {
            int pos = 7;
            String suffix;
            // Merges into the shown notice only before it starts scrolling out (state < 3).
            // Merging puts it at its resting x and restarts its hold.
            if (NoticeBar.current != null && NoticeBar.current.text != null && NoticeBar.state < 3 && NoticeBar.current.text.length() >= 8 && text.substring(0, 8).equals(NoticeBar.current.text.substring(0, 8))) {
                // The scan from index 7 stops at the first differing character or at any digit;
                // "Picked up 2 herbs" then "Picked up 5 herbs" stops at index 10 and appends "5
                // herbs".
                while (pos < text.length() && pos < NoticeBar.current.text.length() && (text.charAt(pos) < 48 || text.charAt(pos) > 57) && text.charAt(pos) == NoticeBar.current.text.charAt(pos)) {
                    ++pos;
                }

                suffix = text.substring(pos, text.length());
                NoticeBar.current.text = NoticeBar.current.text + ", " + suffix;
                // Re-measured because the longer text moves where scroll-out ends.
                NoticeBar.textWidth = NoticeBar.current.style.stringWidth(NoticeBar.current.text);
                NoticeBar.slideX = NoticeBar.targetX + 2;
                NoticeBar.state = 2;
                NoticeBar.stateTicks = 0;
                return true;
            } else if (NoticeBar.queue.size() > 0 && ((Notice) NoticeBar.queue.lastElement()).text.length() >= 8 && text.substring(0, 8).equals(((Notice) NoticeBar.queue.lastElement()).text.substring(0, 8))) {
                String last = ((Notice) NoticeBar.queue.lastElement()).text;

                while (pos < text.length() && pos < last.length() && (text.charAt(pos) < 48 || text.charAt(pos) > 57) && text.charAt(pos) == last.charAt(pos)) {
                    ++pos;
                }

                // A queued notice needs no re-measuring here, as its width is taken when it is
                // dequeued.
                suffix = text.substring(pos, text.length());
                ((Notice) NoticeBar.queue.lastElement()).text = last + ", " + suffix;
                return true;
            } else {
                return false;
            }
        }
    }

    public static void enqueueStyled(String text, int duration, Fonts style) {
        if (!isDuplicate(text)) {
            if (GameCanvas.width == 128) {
                NoticeBar.targetX = 1;
            }

            if (NoticeBar.queue.size() > 10) {
                NoticeBar.queue.removeElementAt(0);
            }

            NoticeBar.queue.addElement(new Notice(text, style, duration));
        }
    }

    /**
     * True only in state 5 with nothing queued; right after a pause ends, current is still set
     * until the next update clears it.
     */
    public static boolean isIdle() {
        return NoticeBar.state == 5 && NoticeBar.queue.size() == 0;
    }

    /**
     * Leaves the queue null and state 0 with no notice, so resetState has to run before the bar is
     * used again; clearStatics does the same.
     */
    public static void resetAll() {
        NoticeBar.queue = null;
        NoticeBar.current = null;
        NoticeBar.state = 0;
        NoticeBar.stateTicks = 0;
        NoticeBar.slideX = 0;
        NoticeBar.textWidth = 0;
        NoticeBar.targetX = 0;
        NoticeBar.barHeight = 0;
    }

    static {
        // Class loading runs initClass, so the queue exists before the first enqueue.
        Static.regClass(22);
        initClass();
    }

    public static void initClass() {
        GameSettings.setLevel(0x06);
        resetState();
    }

    public static void clearStatics() {
        NoticeBar.queue = null;
        NoticeBar.current = null;
        NoticeBar.state = 0;
        NoticeBar.stateTicks = 0;
        NoticeBar.slideX = 0;
        NoticeBar.textWidth = 0;
        NoticeBar.targetX = 0;
        NoticeBar.barHeight = 0;
    }
}
