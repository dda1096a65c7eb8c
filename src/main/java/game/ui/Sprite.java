package game.ui;

/** A sprite or an effect animation: its id and frames. */
public final class Sprite {

    public int id;
    public SpriteFrame[] frames;

    public Sprite(int id, int frameCount) {
        this.id = id;
        frames = new SpriteFrame[frameCount];
        for (int i = 0; i < frameCount; i++) {
            // Every frame starts on region id with no offset, so none is null.
            frames[i] = new SpriteFrame(id, 0, 0);
        }
    }
}
