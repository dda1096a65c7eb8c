/*
 * Holds a level's sprites, frame bytes, palette, map dimensions and a loaded flag as public
 * fields.
 */
package unnamed;

public final class LevelData {
    public SyncVector entries = new SyncVector();
    public Draw[] sprites;
    public byte[][] frames;
    public byte[] data;
    public int mapWidth;
    public int mapHeight;
    public byte[] palette;
    public boolean loaded;

    public LevelData() {
        // Four frame slots are created, each null until assigned.
        this.frames = new byte[4][];
        this.loaded = false;
    }
}
