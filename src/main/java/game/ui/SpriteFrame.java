package game.ui;

/** One frame of a sprite or an effect: the region drawn and its offset. */
public final class SpriteFrame {

    public int regionIndex;
    public int offsetX;
    public int offsetY;

    public SpriteFrame(int regionIndex, int offsetX, int offsetY) {
        this.regionIndex = regionIndex;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
