/*
 * Plain record of a count with a title and body text.
 */
package unnamed;

public final class Tag {
    public int count;
    public String title;
    public String text;
}
