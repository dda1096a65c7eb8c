/*
 * Record of a message's kind, position, two text lines and size; the constructor widens kind from
 * byte to int and copies the rest as given.
 */
package unnamed;

public final class Message {
    public int kind;
    public int x;
    public int y;
    public String title;
    public String subtitle;
    public int width;
    public int height;

    public Message(final byte kind, final int x, final int y, final String title, final String subtitle, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.width = width;
        this.height = height;
    }
}
