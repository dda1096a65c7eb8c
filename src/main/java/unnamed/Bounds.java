/*
 * Mutable rectangle given by two corner points in short coordinates, stored exactly as passed to
 * the constructor.
 */
package unnamed;

public final class Bounds {
    public short x1;
    public short y1;
    public short x2;
    public short y2;

    public Bounds(final short x1, final short y1, final short x2, final short y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
