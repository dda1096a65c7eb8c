package game.ui;

/** A stack in the bag: the item, how many, its slot; resource is what a use asks for (the item id). */
public final class PreloadRequest {

    public ItemDef entry;
    public int count;
    public int slot;
    public int resource;

    public PreloadRequest(int slot, int itemId, int count, String name) {
        this.slot = slot;
        this.entry = new ItemDef((byte) 0, itemId, count, name, "", 0, 0);
        this.count = count;
        this.resource = itemId;
    }
}
