/*
 * A static notice ticker near the bottom of the screen, driven by update once per frame. It uses
 * the same states as NoticeBanner: 0 ease-in, 2 hold, 3 scroll out, 4 pause, 5 take next. On large
 * screens, render recomputes its position and targetX each frame. Nothing is drawn while the
 * active screen has a right button, though update keeps animating. isDuplicate drops repeats and
 * merges text sharing an 8-character prefix, stopping its match at the first digit.
 */
package game;

public final class NoticeQueue
{
    private static SyncVector queue;

    private static NoticeEntry current;
    private static int state;

    private static int stateTimer;
    private static int posX;

    private static int offset;
    private static int targetX;

    /**
     * Height of the strip in pixels, 20 after init.
     */
    private static int height;

    static
    {
        Startup.setup(22);
        initClass();
    }

    public static void init()
    {
        queue = new SyncVector();
        state = 5;
        targetX = 2;
        height = 20;
    }

    public static void render(Painter canvas)
    {
        // On large screens, widths of 450 or more use x 130 with 130-pixel margins, and narrower
        // ones use x 80 with 80 + 10. For example, width 480 gives x 130, clip width 220 and
        // targetX 132.
        int x = targetX;
        int y = GameState.screenHeight - 23;
        int width = GameState.screenWidth;
        if (GameState.large)
        {
            if (GameState.screenWidth >= 450)
            {
                x = 130;
                width = GameState.screenWidth - 130 - 130;
            }
            else
            {
                x = 80;
                width = GameState.screenWidth - 80 - 80 - 10;
            }

            y = GameState.screenHeight - 56 - 4;
            targetX = x + 2;
        }

        if (current != null)
        {
            // The active screen is read as a MenuScreen, and any right button on it hides the
            // notice.
            if (GameState.activeScreen != null && ((MenuScreen)GameState.activeScreen).rightButton != null)
            {
                return;
            }

            canvas.clipRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            if (GameState.large)
            {
                UiRenderer.drawFrame(x, y - 4, width + 10, height + 8, canvas);
            }
            else
            {
                canvas.setColor(0);
                canvas.fillRect(x - 2, y, width + 2, height);
            }

            canvas.clipRect(x, y, width, height);
            current.style.drawString(canvas, current.text, posX, y + 3, 0);
        }
    }

    public static void update()
    {
        if (state == 0)
        {
            // Each frame covers a third of the remaining distance, then snaps to targetX + 2 once
            // within 3 pixels.
            posX += (targetX - posX) / 3;
            if (posX - targetX < 3)
            {
                posX = targetX + 2;
                state = 2;
                stateTimer = 0;
            }
        }
        else if (state == 2)
        {
            stateTimer++;
            if (stateTimer > current.delay)
            {
                state = 3;
                stateTimer = 0;
            }
        }
        else if (state == 3)
        {
            // Scrolls 2 pixels per frame while the text's right end lies beyond targetX +
            // screenWidth - 20, then 6 per frame.
            if (posX + offset < targetX + GameState.screenWidth - 20)
            {
                posX -= 6;
            }
            else
            {
                posX -= 2;
            }

            if (posX + offset < targetX)
            {
                state = 4;
                stateTimer = 0;
            }
        }
        else if (state == 4)
        {
            stateTimer++;
            if (stateTimer > 10)
            {
                state = 5;
                stateTimer = 0;
            }
        }
        else if (state == 5)
        {
            if (queue.size() > 0)
            {
                NoticeEntry next = (NoticeEntry)queue.firstElement();
                queue.removeElementAt(0);
                // An entry whose text equals the current one is discarded, and the next frame
                // takes the following entry.
                if (current != null && next.text.equals(current.text))
                {
                    return;
                }

                current = next;
                offset = next.style.stringWidth(current.text);
                stateTimer = 0;
                state = 0;
                posX = GameState.screenWidth;
            }
            else
            {
                current = null;
            }
        }
    }

    /**
     * Uses the main font and a 20-frame hold.
     */
    public static void enqueue(String text)
    {
        if (!isDuplicate(text))
        {
            if (GameState.screenWidth == 128)
            {
                targetX = 1;
            }

            if (queue.size() > 10)
            {
                queue.removeElementAt(0);
            }

            queue.addElement(new NoticeEntry(text));
        }
    }

    // Messages sharing an 8-character prefix are merged into the pending one instead of being queued again.
    private static boolean isDuplicate(String text)
    {
        int index;
        // Exact repeats of the showing text or of the last queued text are dropped.
        if (current != null && current.text != null && text.equals(current.text))
        {
            return true;
        }

        if (queue.size() > 0 && text.equals(((NoticeEntry)queue.lastElement()).text))
        {
            return true;
        }

        // Text shorter than 8 characters is never merged.
        if (text.length() < 8)
        {
            return false;
        }

        if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && text.substring(0, 8).equals(current.text.substring(0, 8)))
        {
            // The walk starts at index 7 and stops at the first digit or difference. For example,
            // "Received 5 gold" followed by "Received 7 gold" stops at '7' and gives "Received 5
            // gold, 7 gold".
            for (index = 7;
                    index < text.length() && index < current.text.length() && (text.charAt(index) < '0' || text.charAt(index) > '9') && text.charAt(index) == current.text.charAt(index);
                    ++index)
            {
                ;
            }

            String suffix = text.substring(index, text.length());
            current.text = current.text + ", " + suffix;
            // The width is measured again so that state 3 scrolls the full merged text out.
            offset = current.style.stringWidth(current.text);
            // Merging puts it at its resting x and restarts the hold so the longer text stays up;
            // only allowed before scrolling out (state below 3).
            posX = targetX + 2;
            state = 2;
            stateTimer = 0;
            return true;
        }

        String lastText;
        // The same merge is applied to the last queued entry, whose width is measured when it
        // becomes current.
        if (queue.size() > 0 && (lastText = ((NoticeEntry)queue.lastElement()).text).length() >= 8 && text.substring(0, 8).equals(lastText.substring(0, 8)))
        {
            for (index = 7; index < text.length() && index < lastText.length() && (text.charAt(index) < '0' || text.charAt(index) > '9') && text.charAt(index) == lastText.charAt(index); ++index)
            {
                ;
            }

            String suffix = text.substring(index, text.length());
            ((NoticeEntry)queue.lastElement()).text = lastText + ", " + suffix;
            return true;
        }

        return false;
    }

    public static void enqueueStyled(String text, int delay, Fonts style)
    {
        if (!isDuplicate(text))
        {
            if (GameState.screenWidth == 128)
            {
                targetX = 1;
            }

            // When more than 10 entries are waiting, the oldest is dropped first, so at most 11
            // remain.
            if (queue.size() > 10)
            {
                queue.removeElementAt(0);
            }

            queue.addElement(new NoticeEntry(text, style, delay));
        }
    }

    /**
     * True only in state 5 with nothing waiting; current may still hold the last entry until
     * update clears it.
     */
    public static boolean isIdle()
    {
        return state == 5 && queue.size() == 0;
    }

    /**
     * Nulls the queue, so init must run again before enqueue, isIdle or update in state 5.
     */
    public static void reset()
    {
        queue = null;
        current = null;
        state = 0;
        stateTimer = 0;
        posX = 0;
        offset = 0;
        targetX = 0;
        height = 0;
    }

    public static void initClass()
    {
        Startup.setup(6);
        init();
    }

    public static void clearStatics()
    {
        queue = null;
        current = null;
        state = 0;
        stateTimer = 0;
        posX = 0;
        offset = 0;
        targetX = 0;
        height = 0;
    }
}
