/*
 * Plays a sprite animation as a scene object at a fixed point, mirrored, or pinned to an actor.
 * Each spawn method builds an effect and appends it to GameObject.objects. update then advances
 * one frame per call and removes the effect when its loop count runs out or a wall-clock deadline
 * passes, and draw renders the current frame. A followed actor's position is copied into posX and
 * posY on every draw, and the effect is dropped once that actor is neither the player nor in
 * Assets.actors.
 */
package unnamed;

// Animation played at a point or on an actor
public final class AnimationEffect extends GameObject {
    private Animation animation;
    /**
     * Index into animation.frames, advanced by update and wrapped to 0 at the end of each pass
     * that is not the last.
     */
    private int frameIndex;

    private int posX;
    private int posY;

    /**
     * Also multiplies each frame's X offset, so -1 mirrors the offsets around posX.
     */
    private int facing = 1; // 1 = normal, otherwise mirrored

    private Actor follow;
    /**
     * Read only when expireTime is 0; a value of 0 or 1 ends the effect after its first pass.
     */
    private short loopsLeft = 0;
    /**
     * A nonzero value switches update to timed mode, where frames loop until this time and
     * loopsLeft is ignored.
     */
    private long expireTime = 0L;

    public static void spawnAt(int animId, int x, int y, int loops) {
        final AnimationEffect animationEffect;
        (animationEffect = new AnimationEffect()).animation = Assets.animFrames[animId];
        animationEffect.posX = x;
        animationEffect.posY = y;
        animationEffect.loopsLeft = (short) loops;
        GameObject.objects.addElement(animationEffect);
    }

    public static void spawnFacing(int animId, int x, int y, int loops, byte facing) {
        final AnimationEffect animationEffect;
        (animationEffect = new AnimationEffect()).animation = Assets.animFrames[animId];
        animationEffect.posX = x;
        animationEffect.posY = y;
        animationEffect.loopsLeft = (short) loops;
        animationEffect.facing = facing;
        GameObject.objects.addElement(animationEffect);
    }


    public static void spawnFollowing(int animId, Actor follow, int loops) {
        AnimationEffect animationEffect = new AnimationEffect();
        animationEffect.animation = Assets.animFrames[animId];
        animationEffect.follow = follow;
        animationEffect.loopsLeft = (short) loops;
        GameObject.objects.addElement(animationEffect);
    }

    public static void spawnTimed(int animId, Actor follow, int durationSeconds) {
        AnimationEffect animationEffect = new AnimationEffect();
        animationEffect.animation = Assets.animFrames[animId];
        animationEffect.follow = follow;
        // The deadline is absolute: with 3 seconds, the effect is removed on the first update more
        // than 3000 ms after this call.
        animationEffect.expireTime = System.currentTimeMillis() + durationSeconds * 1000;
        GameObject.objects.addElement(animationEffect);
    }

    @Override
    public final void draw(final GameGraphics graphics) {
        int transform = 0;
        int drawX = 0;
        int drawY = 0;
        if (follow != null) {
            posX = follow.x;
            posY = follow.y;
        }

        transform = 0;
        // The frame's X offset is scaled by facing, so with facing -1 an offset of 6 lands 6
        // pixels left of posX instead of right.
        drawX = posX + animation.frames[frameIndex].offsetX * facing;
        drawY = posY + animation.frames[frameIndex].offsetY;
        if (GameState.isOnScreen(drawX, drawY)) {
            if (facing == 1) {
                transform = 0;
            }
            else {
                transform = 2;
            }
            Draw.drawSprite(graphics, animation.frames[frameIndex].spriteId, drawX, drawY, transform, 3);
        }
    }

    @Override
    public final void update() {
        if (expireTime != 0L) {
            if (++frameIndex >= animation.frames.length) {
                frameIndex = 0;
            }
            // Timed mode removes the effect on the first update past the deadline, whatever frame
            // is showing.
            if (System.currentTimeMillis() - expireTime > 0L) {
                // Ending an effect whose animation id is 120 also clears
                // GameState.specialEffectActive, on both removal paths.
                if ( animation.id == 120 ) {
                    GameState.specialEffectActive = false;
                }
                GameObject.objects.removeElement(this);
            }
        }
        else {
            if (++frameIndex >= animation.frames.length) {
                // A pass ends when frameIndex runs past the last frame; loops of 2 plays two full
                // passes, and 0 or 1 plays one.
                if (--loopsLeft <= 0) {
                    if ( animation.id == 120 ) {
                        GameState.specialEffectActive = false;
                    }
                    GameObject.objects.removeElement(this);
                }
                else {
                    frameIndex = 0;
                }
            }
        }
        // Checked only every 11th tick, so removal after the followed actor leaves Assets.actors
        // can lag by up to 10 ticks.
        if (GameState.tick % 11 == 0) {
            if (follow != null) {
                if (follow != Actor.player() && !Assets.actors.contains(follow)) {
                    GameObject.objects.removeElement(this);
                }
            }
        }

    }
}
