/*
 * Plain holder for an inventory size and two item arrays.
 */
package game;

public final class Inventory
{
    public int size;
    public Item[] items;
    public Item[] extraItems;

}
