/*
 * A static top-of-screen ticker. enqueue drops exact repeats, merges similar text and otherwise
 * appends to a queue. update, called once per frame, steps a state machine: 0 eases the text in
 * from the right edge, 2 holds it for the entry's delay in frames, 3 scrolls it left until its
 * right end passes targetX, 4 pauses 10 frames, and 5 takes the next entry or clears the current
 * one. render draws the current text at posX, clipped to the banner. All state is static and is
 * set up by init when the class loads.
 */
package game;

public final class NoticeBanner
{
    /**
     * Waiting entries, oldest first.
     */
    private static SyncVector queue;

    private static NoticeEntry current;
    private static int state;

    private static int stateTimer;
    /**
     * Left x of the current text. offset holds its width in pixels.
     */
    private static int posX;

    private static int offset;
    /**
     * Resting x for the text: 2, or 1 once anything is queued on a 128-wide screen.
     */
    private static int targetX;

    /**
     * 15 pixels, raised to 20 on large screens by update and set to 0 there when nothing is
     * showing.
     */
    public static int bannerHeight;

    static
    {
        Startup.setup(23);
        initClass();
    }

    public static void init()
    {
        queue = new SyncVector();
        state = 5;
        targetX = 2;
        bannerHeight = 15;
    }

    public static void render(Painter canvas)
    {
        int width = GameState.screenWidth;
        if (current != null)
        {
            canvas.clipRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            // The frame starts at (-6, -4) and is 10 wider than the screen, so its top, left and
            // right edges fall outside the screen.
            if (!GameState.large)
            {
                UiRenderer.drawFrame(-6, -4, width + 10, bannerHeight + 8, canvas);
            }
            else
            {
                canvas.setColor(0);
                canvas.fillRect(0, 0, width, bannerHeight);
            }

            canvas.clipRect(0, 0, width, bannerHeight + 5);
            current.style.drawString(canvas, current.text, posX, 5, 0);
        }
    }

    public static void update()
    {
        if (GameState.large)
        {
            bannerHeight = 20;
        }

        if (state == 0)
        {
            // Each frame covers a third of the remaining distance. With targetX 2 and posX 240,
            // posX goes 240, 161, 108 and so on. Once within 3 pixels, it snaps to targetX + 2.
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
            // screenWidth - 160, then 6 per frame. For example, at width 240 with targetX 2, the
            // switch happens when the end passes x 82.
            if (posX + offset < targetX + GameState.screenWidth - 160)
            {
                posX -= 6;
            }
            else
            {
                posX -= 2;
            }

            // Leaves state 3 once the whole text has passed targetX.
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
            // An entry whose text equals the current one is discarded and the state stays 5, so
            // the next frame takes the following entry.
            if (queue.size() > 0)
            {
                NoticeEntry next = (NoticeEntry)queue.firstElement();
                queue.removeElementAt(0);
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
                if (GameState.large)
                {
                    bannerHeight = 0;
                }
            }
        }
    }

    public static void enqueue(String text, int delay, Fonts style)
    {
        // Messages sharing an 8-character prefix are merged into the pending one instead of being queued again.
        boolean duplicate = false;
        // Exact repeats of the showing text or of the last queued text are dropped.
        if (current != null && current.text != null && text.equals(current.text))
        {
            duplicate = true;
        }
        else if (queue.size() > 0 && text.equals(((NoticeEntry)queue.lastElement()).text))
        {
            duplicate = true;
        }
        else if (text.length() >= 8)
        {
            if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && text.substring(0, 8).equals(current.text.substring(0, 8)))
            {
                int index;

                // Unlike NoticeQueue, digits do not stop the walk, but it steps back to the start
                // of a number: "Level up 12" then "Level up 13" gives "Level up 12, 13".
                for (index = 7; index < text.length() && index < current.text.length() && text.charAt(index) == current.text.charAt(index); ++index)
                {
                    ;
                }
                for (; index > 0 && text.charAt(index - 1) >= '0' && text.charAt(index - 1) <= '9'; --index)
                {
                    ;
                }

                String suffix = text.substring(index, text.length());
                current.text = current.text + ", " + suffix;
                offset = current.style.stringWidth(current.text);
                // Merging puts it at its resting x and restarts the hold; only allowed before
                // scrolling out.
                posX = targetX + 2;
                state = 2;
                stateTimer = 0;
                duplicate = true;
            }
            else
            {
                String lastText;
                // Otherwise the text is merged into the last queued entry with the same walk. That
                // entry's width is measured when it becomes current.
                if (queue.size() > 0 && (lastText = ((NoticeEntry)queue.lastElement()).text).length() >= 8 && text.substring(0, 8).equals(lastText.substring(0, 8)))
                {
                    int index;

                    for (index = 7; index < text.length() && index < lastText.length() && text.charAt(index) == lastText.charAt(index); ++index)
                    {
                        ;
                    }
                    for (; index > 0 && text.charAt(index - 1) >= '0' && text.charAt(index - 1) <= '9'; --index)
                    {
                        ;
                    }

                    String suffix = text.substring(index, text.length());
                    ((NoticeEntry)queue.lastElement()).text = lastText + ", " + suffix;
                    duplicate = true;
                }
            }
        }

        if (!duplicate)
        {
            if (GameState.screenWidth == 128)
            {
                targetX = 1;
            }

            // When more than 10 entries are waiting, the oldest is dropped before adding, so at
            // most 11 remain.
            if (queue.size() > 10)
            {
                queue.removeElementAt(0);
            }

            queue.addElement(new NoticeEntry(text, style, delay));
        }
    }

    /**
     * Both reset and clearStatics null the queue, so init must run again before enqueue or before
     * update reaches state 5, since both read the queue.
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
        bannerHeight = 0;
    }

    public static void initClass()
    {
        Startup.setup(28);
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
        bannerHeight = 0;
    }
}
