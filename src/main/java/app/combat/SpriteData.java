package app.combat;

public final class SpriteData {

    public SyncVector list;
    public Draw[] sprites;
    public byte[][] frames;
    public byte[] data;
    public int width;
    public int height;
    public byte[] palette;
    public boolean loaded;

    /**
     * Leaves four frame slots null and marks the data as not loaded.
     */
    public SpriteData() {
        this.list = new SyncVector();
        new SyncVector();
        this.frames = new byte[4][];
        this.loaded = false;
    }
}
