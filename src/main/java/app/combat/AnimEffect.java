/*
 * Keeps short sprite animations in the shared entities list, placed at a fixed point, mirrored by
 * a direction, or following an Actor for a number of passes or seconds. Each update steps one
 * frame; count-based effects remove themselves once the frame list has run repeatCount times, and
 * timed ones loop until expireTime passes. Every 11th tick an effect whose target is neither
 * Actor.getSelf() nor in Assets.activeActors is dropped, and any removal of animation id 120 also
 * clears MainCanvas.lockInput.
 */
package app.combat;

public final class AnimEffect extends Entity {
    private Animation animation;
    private int frameIndex;
    private int x;
    private int y;
    /**
     * 1 draws frames as stored; any other value negates each frame's offsetX and passes transform
     * 2 to Draw.draw.
     */
    private int direction = 1;
    private Actor target;
    /**
     * Passes still to play for count-based effects; a repeat of 0 or 1 both end after one pass,
     * because the count is checked after decrementing.
     */
    private short repeatCount = 0;
    /**
     * Zero selects count-based playback in update; any other value is the wall-clock millisecond
     * after which a timed effect is removed.
     */
    private long expireTime = 0L;

    public static void addEffect(int animIndex, int x, int y, int repeat) {
        AnimEffect effect = new AnimEffect();
        effect.animation = Assets.effectDefs[animIndex];
        effect.x = x;
        effect.y = y;
        effect.repeatCount = (short)repeat;
        entities.addElement(effect);
    }

    public static void addEffectDirected(int animIndex, int x, int y, int repeat, byte direction) {
        AnimEffect effect = new AnimEffect();
        effect.animation = Assets.effectDefs[animIndex];
        effect.x = x;
        effect.y = y;
        effect.repeatCount = (short)repeat;
        effect.direction = direction;
        entities.addElement(effect);
    }

    public static void addTargetEffect(int animIndex, Actor target, int repeat) {
        AnimEffect effect = new AnimEffect();
        effect.animation = Assets.effectDefs[animIndex];
        effect.target = target;
        effect.repeatCount = (short)repeat;
        entities.addElement(effect);
    }

    public static void addTimedTargetEffect(int animIndex, Actor target, int seconds) {
        AnimEffect effect = new AnimEffect();
        effect.animation = Assets.effectDefs[animIndex];
        effect.target = target;
        effect.expireTime = System.currentTimeMillis() + (long)(seconds * 1000);
        entities.addElement(effect);
    }

    @Override
    public final void draw(GameGraphics g) {
        // Following effects copy the target's position at draw time, so they track its movement.
        if (this.target != null) {
            this.x = target.x;
            this.y = target.y;
        }

        // Offset is mirrored with direction: offsetX 6 at x 100 gives 106, or 94 when direction is
        // -1.
        int drawX = this.x + this.animation.frames[this.frameIndex].offsetX * this.direction;
        int drawY = this.y + this.animation.frames[this.frameIndex].offsetY;
        if (MainCanvas.inView(drawX, drawY)) {
            Draw.draw(g, this.animation.frames[this.frameIndex].spriteId, drawX, drawY, this.direction == 1 ? 0 : 2, 3);
        }
    }

    @Override
    public final void update() {
        if (this.expireTime != 0L) {
            ++this.frameIndex;
            if (this.frameIndex >= this.animation.frames.length) {
                this.frameIndex = 0;
            }

            if (System.currentTimeMillis() - this.expireTime > 0L) {
                if (this.animation.id == 120) {
                    MainCanvas.lockInput = false;
                }

                entities.removeElement(this);
            }
        } else {
            ++this.frameIndex;
            if (this.frameIndex >= this.animation.frames.length) {
                --this.repeatCount;
                if (this.repeatCount <= 0) {
                    if (this.animation.id == 120) {
                        MainCanvas.lockInput = false;
                    }

                    entities.removeElement(this);
                } else {
                    this.frameIndex = 0;
                }
            }
        }

        if (MainCanvas.tickCount % 11 == 0 && this.target != null && this.target != Actor.getSelf() && !Assets.activeActors.contains(this.target)) {
            if (this.animation.id == 120) {
                MainCanvas.lockInput = false;
            }

            entities.removeElement(this);
        }

    }
}
