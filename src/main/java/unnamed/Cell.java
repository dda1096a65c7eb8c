/*
 * Holds a short code and two signed byte values, all public and mutable.
 */
package unnamed;

public final class Cell {
    public short code;
    public byte flagA;
    public byte flagB;
}
