/*
 * Quest offer holding wrapped title and body lines, choice labels, item codes and a cost.
 */
package game;

public final class Quest
{

    public int kind;
    public short[] codes;
    public String[] titles;
    public String[] bodies;
    public String[] choices;
    public short cost;

    public Quest(byte kind, String title, String body, String[] choices, short[] itemIds, short cost)
    {
        this.kind = kind;
        // Title and body are each wrapped to 155 pixels in their own font, so titles and bodies
        // hold display lines rather than the raw strings.
        this.titles = Fonts.titleFont.wrapText(title, 155);
        this.bodies = Fonts.smallFont.wrapText(body, 155);
        this.choices = choices;
        this.codes = itemIds;
        this.cost = cost;

    }
}
