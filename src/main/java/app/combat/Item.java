package app.combat;

/**
 * An item the player holds: its template (info.category is the item id), its position in the
 * inventory and its count.
 */
public final class Item {
    public ItemInfo info = new ItemInfo();
    public int slot;
    public int count;
    public int typeId;

    public Item(int itemId, int count, String name) {
        this.info.category = itemId;
        this.info.name = name;
        // The inventory slot starts equal to the item id.
        this.slot = itemId;
        this.count = count;
    }
}
