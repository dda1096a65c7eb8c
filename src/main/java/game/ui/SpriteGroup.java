package game.ui;

/** A group of sprite frames; the kind passed to the constructor sets the
 *  number of frames (8, 18, 10 or 2). */
public final class SpriteGroup {

    public FrameOffset[] frames;

    public SpriteGroup(int kind) {
        // Kind 0 gives 8 frames, 1 gives 18, 2 gives 10 and 3 gives 2. Any other value leaves
        // frames null.
        if (kind == 0) {
            frames = new FrameOffset[8];
        }
        if (kind == 1) {
            frames = new FrameOffset[18];
        }
        if (kind == 2) {
            frames = new FrameOffset[10];
        }
        if (kind == 3) {
            frames = new FrameOffset[2];
        }
    }
}
