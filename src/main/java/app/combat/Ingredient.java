package app.combat;

/**
 * One entry of an item list: the item id and how many of it.
 */
public final class Ingredient {
    public int itemId;
    public int count;
}
