package unnamed;

/**
 * One animation: an id and its frames, each a sprite id drawn at an x/y offset.
 */
public final class Animation {
    public int id;
    public Frame[] frames;

    public static final class Frame {
        public int spriteId;
        public int offsetX;
        public int offsetY;
    }
}
