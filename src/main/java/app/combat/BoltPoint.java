package app.combat;

/**
 * One point of a lightning bolt (parent is the index of the point it links back to, -1 for none).
 */
public final class BoltPoint {
    public int x;
    public int y;
    public byte parent;
    public byte state;

    public BoltPoint() {
        // -1 in both fields means unset.
        this.parent = -1;
        this.state = -1;
    }

    public BoltPoint(int x, int y) {
        this.x = x;
        this.y = y;
        this.parent = -1;
        this.state = -1;
    }

    public BoltPoint(int x, int y, int parent) {
        this.x = x;
        this.y = y;
        // Stored as a byte, so a parent index above 127 wraps negative.
        this.parent = (byte)parent;
        this.state = -1;
    }
}
