package game;

/** An item held in the inventory: index is its place there. */
public final class Item
{
    public int index;
    public int count;
    public ItemDef def;

    public Item(int index, ItemDef def, int count)
    {
        this.index = index;
        this.def = def;
        this.count = count;
    }
}
