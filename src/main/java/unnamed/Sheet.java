package unnamed;

/**
 * The cells of one body part, indexed by the first entry of Actor.partLayout.
 */
public final class Sheet {
    /**
     * One array per body part; cells are looked up by index.
     */
    public Cell[] frames;
}
