package unnamed;

/**
 * An inventory entry: item id, count and bag slot.
 */
public final class ItemSlot {
    public int id;
    public int count;
    public int slot;
    public ItemTemplate template;
}
