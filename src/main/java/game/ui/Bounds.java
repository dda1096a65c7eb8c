package game.ui;

/** Four short values: left, top, right, bottom.
 */
public final class Bounds {

    public short left;
    public short top;
    public short right;
    public short bottom;

    /** Values in order: left, top, right, bottom. */
    public Bounds(short s1, short s2, short s3, short s4) {

        this.left = s1;
        this.top = s2;
        this.right = s3;
        this.bottom = s4;
    }
}
