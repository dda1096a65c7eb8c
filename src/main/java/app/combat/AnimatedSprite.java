/*
 * A sprite that plays an animation at a fixed position. advanceFrame moves the frame counter
 * forward, and draw picks a sprite sheet by kind and cuts out the row for the current frame. The
 * frame counter is never wrapped here, so callers decide how many frames to play.
 */
package app.combat;

public final class AnimatedSprite {
    private int posX;
    private int posY;
    public int frame = 0;
    private int kind;
    private int ticks = 0;

    public AnimatedSprite(int posX, int posY, int kind) {
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
    }

    /**
     * Kind 0 moves forward one frame on every call. Kinds 1 to 5 count ticks and move forward only
     * on even ticks, so they animate at half speed. Any other kind never moves forward.
     */
    public final void advanceFrame() {
        if(this.kind == 1) {
            ++this.ticks;
            if(this.ticks % 2 == 0) {
                ++this.frame;
            }
        } else if(this.kind == 0) {
            ++this.frame;
        } else if(this.kind == 2 || this.kind == 3 || this.kind == 4 || this.kind == 5) {
            ++this.ticks;
            if(this.ticks % 2 == 0) {
                ++this.frame;
            }
        }

    }

    public final void draw(GameGraphics g) {
        // The source y is the frame number times the frame height. For example, frame 2 of the
        // 3-pixel marker sheet starts at row 6, and frame 2 of an 8-pixel sheet starts at row 16
        // (frame << 3). Kinds 2 to 5 are drawn 20 pixels right of and 4 pixels below the stored
        // position.
        if(this.kind == 0) {
            g.drawRegion(Assets.markerSheet, 0, 3 * this.frame, 3, 3, 0, this.posX, this.posY, 0);
        } else if(this.kind == 1) {
            g.drawRegion(Assets.ringSheet, 0, this.frame * 20, 20, 20, 0, this.posX, this.posY, 33);
        } else if(this.kind == 2) {
            g.drawRegion(Assets.sparkSheet, 0, this.frame * 15, 14, 15, 0, this.posX + 20, this.posY + 4, 20);
        } else if(this.kind == 3) {
            g.drawRegion(Assets.flameSheet, 0, this.frame << 3, 8, 8, 0, this.posX + 20, this.posY + 4, 20);
        } else if(this.kind == 4) {
            g.drawRegion(Assets.smokeSheet, 0, this.frame << 3, 8, 8, 0, this.posX + 20, this.posY + 4, 20);
        } else if(this.kind == 5) {
            g.drawRegion(Assets.starSheet, 0, this.frame * 14, 14, 14, 0, this.posX + 20, this.posY + 4, 20);
        }

    }
}
