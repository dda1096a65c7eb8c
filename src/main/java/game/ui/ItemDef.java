package game.ui;

/** Item record: kind, id, stack, name and description texts, value and weight.
 */
public final class ItemDef {

    public int kind;
    public int id;
    public int stack;
    public String nameText;
    public String descText;
    public int value;
    public int weight;

    /**
     * kind comes first as a byte and is widened. Every value is stored as given, with no range
     * checks.
     */
    public ItemDef(byte kind, int id, int stack, String nameText, String descText, int value, int weight) {

        this.id = id;
        this.stack = stack;
        this.kind = kind;
        this.nameText = nameText;
        this.descText = descText;
        this.value = value;
        this.weight = weight;
    }
}
