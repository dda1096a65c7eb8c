package game.ui;

/** Position record with additional size, flag and index fields. */
public final class Point {

    public int x;
    public int y;
    public int width;
    public int height;
    public int flags;
    public int index;

    /**
     * width, height and index keep Java's default of 0 in both constructors.
     */
    public Point() {
        flags = 0;
        x = 0;
        y = 0;
    }

    public Point(int x, int y) {
        flags = 0;
        this.x = x;
        this.y = y;
    }

}
