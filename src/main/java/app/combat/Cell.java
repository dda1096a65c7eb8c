package app.combat;

/**
 * An item and how many times to use it.
 */
public final class Cell {
    public int count;
    public int itemId;

    /**
     * The item id comes first and the count second: Cell(16, 2) means item 16, used twice.
     */
    public Cell(int itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }
}
