/*
 * Type number plus a format string in which Level puts its value at each '#'.
 */
package unnamed;

public final class Tier {
    public int typeId;
    public String format;
}
