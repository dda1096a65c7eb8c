package game.ui;

/**
 * One region of the sprite sheets, by id. No sheet ships with the client, so no region is ready
 * and drawing one leaves its place blank.
 */
public final class FrameRegion {

    /**
     * Ids run from 0 to 1399; a slot stays null until a region is stored there.
     */
    public static FrameRegion[] regions = new FrameRegion[1400];

    public short x;
    public short y;
    public int width;
    public int height;

    public FrameRegion(int x, int y, int w, int h) {
        // Stored as shorts, so sheet positions must fit in -32768..32767.
        this.x = (short) x;
        this.y = (short) y;
        this.width = w;
        this.height = h;
    }

    public static boolean isReady(int id) {
        // Out-of-range ids report not ready instead of throwing; the sheet itself must be loaded
        // too.
        return id >= 0 && id < regions.length && regions[id] != null && Assets.panelSheet != null;
    }

    public static void draw(GameGraphics g, int id, int x, int y, int transform, int anchor) {
        if (isReady(id)) {
            FrameRegion r = regions[id];
            g.drawRegion(Assets.panelSheet, r.x, r.y, r.width, r.height, transform, x, y, anchor);
        }
    }
}
