/*
 * Notification record that stamps its creation time in milliseconds from System.currentTimeMillis
 * when it is built.
 */
package unnamed;

public final class Notice2 {
    public String text;
    public byte kind;
    public short iconId;
    public short count;
    public int index;
    public String tooltip;
    public SyncVector stats;
    public int level;
    public int maxLevel;
    public long createdAt;

    public Notice2(final String text, final byte kind, final short iconId, final short count, final int index, final String tooltip, final SyncVector stats, final int level, final int maxLevel) {
        // These defaults are overwritten a few lines below by the arguments, so each field ends up
        // holding the value passed in, even when that value is null.
        this.text = "";
        this.index = -1;
        this.tooltip = "";
        this.stats = new SyncVector();
        this.level = -1;
        this.maxLevel = -1;
        this.text = text;
        this.iconId = iconId;
        this.count = count;
        this.index = index;
        this.tooltip = tooltip;
        this.stats = stats;
        this.level = level;
        this.maxLevel = maxLevel;
        this.createdAt = System.currentTimeMillis();
        this.kind = kind;
    }
}
