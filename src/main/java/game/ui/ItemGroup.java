package game.ui;

/** A count and two item arrays. */
public final class ItemGroup {

    /**
     * Nothing here ties count to the lengths of the two arrays.
     */
    public int count;
    public ItemDef[] itemsA;
    public ItemDef[] itemsB;
}
