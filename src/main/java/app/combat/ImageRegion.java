package app.combat;

/**
 * One region of an effect image: its size and source corner.
 */
public final class ImageRegion {
    public int width;
    public int height;
    public short srcX;
    public short srcY;

    public ImageRegion(int width, int height, int srcX, int srcY) {
        this.width = width;
        this.height = height;
        // The source corner is stored as short, so coordinates above 32767 wrap.
        this.srcX = (short)srcX;
        this.srcY = (short)srcY;
    }
}
