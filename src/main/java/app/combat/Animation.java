package app.combat;

/**
 * A sequence of sprite frames with offsets; frame is the one shown now.
 */
public final class Animation {
    public int id;
    public int frame;
    public AnimationFrame[] frames;

    public Animation(int id, int count) {
        this.id = id;
        this.frames = new AnimationFrame[count];
        for(int i = 0; i < count; i++) {
            this.frames[i] = new AnimationFrame();
            // Frame i starts on sprite i until something sets it otherwise.
            this.frames[i].spriteId = i;
        }
    }
}
