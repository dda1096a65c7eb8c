/*
 * Holds one notice's text, font and hold time in frames. The text-only constructor uses the main
 * font and 20 frames.
 */
package game;

public final class NoticeEntry
{
    public String text;
    Fonts style;
    public int delay;

    public NoticeEntry(String text)
    {
        this.style = Fonts.main;
        this.text = text;
        this.delay = 20;
    }

    public NoticeEntry(String text, Fonts style, int delay)
    {
        this.style = style;
        this.text = text;
        this.delay = delay;
    }

    public NoticeEntry() {}
}
