/*
 * Plain record pairing an entry id with a name and a description.
 */
package game;

public final class LabeledEntry
{
    public int entryId;
    public String name;
    public String description;

}
