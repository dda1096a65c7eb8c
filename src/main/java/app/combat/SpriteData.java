package app.combat;

public final class SpriteData {

    public SyncVector frameGroups;
    public ImageRegion[] parts;
    public byte[][] partData;
    public byte[] sequence;
    public int width;
    public int height;
    public byte[] offsets;
    public boolean loaded;

    /**
     * Leaves the four partData slots null and marks the data as not loaded.
     */
    public SpriteData() {
        this.frameGroups = new SyncVector();
        new SyncVector();
        this.partData = new byte[4][];
        this.loaded = false;
    }
}
