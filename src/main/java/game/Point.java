package game;

/** A point of a lightning bolt; parentIndex links it to the point it grows from. */
public final class Point
{
    /**
     * Stored as a byte: -1 means no parent, and an index above 127 wraps to a negative value.
     */
    public int x;
    public int y;
    public byte parentIndex;
    public int mark;

    public Point()
    {
        this.parentIndex = -1;
    }

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
        this.parentIndex = -1;
    }

    public Point(int x, int y, int parentIndex)
    {
        this.x = x;
        this.y = y;
        this.parentIndex = (byte) parentIndex;
    }
}
