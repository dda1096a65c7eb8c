/*
 * Positioned on-screen notice with a kind, title, text, duration and color.
 */
package game;

public final class Notice
{

    public int kind;
    public int left;
    public int top;
    public String title;
    public String text;
    public int duration;
    public int color;

    /**
     * The size argument is stored as duration, and kind is widened from byte to int.
     */
    public Notice(byte kind, int left, int top, String title, String text, int size, int color)
    {
        this.left = left;
        this.top = top;
        this.kind = kind;
        this.title = title;
        this.text = text;
        this.duration = size;
        this.color = color;
    }
}
