package game.ui;

/** One sprite frame: image index and drawing offset. */
public final class FrameOffset {

    public short imageId;
    /**
     * The offsets are signed bytes, so each ranges from -128 to 127 px.
     */
    public byte offsetX;
    public byte offsetY;
}
