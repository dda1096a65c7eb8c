package app.combat;

/**
 * category holds the item id, as Item's constructor sets it.
 */
public final class ItemInfo {
    public int category;
    public String name;
}
