/*
 * Moves a point toward the owner's entity or, if there is none, the owner's anchor, aiming a
 * quarter of the target's height above its y. Each update eases x and y toward the target, counts
 * down cooldown and either keeps following or ends the follow. The follow ends when the owner has
 * neither target, or when cooldown is 0 or the point is inside a box of half the target's size
 * around it. Ending zeroes all motion state, clears the owner's followTarget, calls onFollowEnd,
 * and calls fireCallback when autoReset is set. draw chooses a frame by direction from static
 * tables that are filled when the class loads.
 */
package app.combat;

public final class EasedFollower {
    public int cooldown = 0;
    public int x;
    public int y;
    private int targetX;
    private int targetY;
    private int velX;
    private int velY;
    private int fracX;
    private int fracY;
    private Actor owner;
    private FrameSet sprite = null;
    private static byte[] framePattern;
    private static int[] angleBounds;
    private static int[] frameSizes;

    public EasedFollower(Actor owner, FrameSet sprite) {
        this.owner = owner;
        this.sprite = sprite;
    }

    public final void update() {
        if(this.owner.entity != null || this.owner.anchor != null) {
            if(this.owner.entity != null) {
                this.targetX = this.owner.entity.x;
                this.targetY = this.owner.entity.y - this.owner.entity.height / 4;
            } else if(this.owner.anchor != null) {
                this.targetX = this.owner.anchor.x;
                this.targetY = this.owner.anchor.y - this.owner.anchor.height / 4;
            }

            int dx = this.targetX - this.x;
            int dy = this.targetY - this.y;
            // right shift applied to the accumulated step
            int shift = 4;
            // The shift is picked by the Manhattan distance: under 30 it is 2, under 60 it is 3,
            // otherwise 4. Under 30 the step is gap*4>>2, so the point covers the whole gap in one
            // update apart from any carried remainder.
            if(Geometry.abs(dx) + Geometry.abs(dy) < 30) {
                shift = 2;
            } else if(Geometry.abs(dx) + Geometry.abs(dy) < 60) {
                shift = 3;
            }

            // Gaps under 5 snap straight to the target. Larger gaps step by gap*4 plus the kept
            // low shift bits, shifted right: a gap of 40 with shift 3 gives 160>>3 = 20.
            if(this.x != this.targetX) {
                if(dx > 0 && dx < 5) {
                    this.x = this.targetX;
                } else if(dx < 0 && dx > -5) {
                    this.x = this.targetX;
                } else {
                    this.velX = this.targetX - this.x << 2;
                    this.fracX += this.velX;
                    this.x += this.fracX >> shift;
                    // Masking keeps the low shift bits as a remainder carried to the next update.
                    // For negative values the arithmetic shift rounds down and the mask stays
                    // non-negative: with fracX -20 and shift 3, x moves by -3 and 4 is kept.
                    this.fracX &= (1 << shift) - 1;
                }
            }

            if(this.y != this.targetY) {
                if(dy > 0 && dy < 5) {
                    this.y = this.targetY;
                } else if(dy < 0 && dy > -5) {
                    this.y = this.targetY;
                } else {
                    this.velY = this.targetY - this.y << 2;
                    this.fracY += this.velY;
                    this.y += this.fracY >> shift;
                    this.fracY &= (1 << shift) - 1;
                }
            }

            // The box reaches a quarter of the target's width and height on each side of the
            // target point.
            int minX = 0;
            int minY = 0;
            int maxX = 0;
            int maxY = 0;
            if(this.owner.entity != null) {
                minX = this.targetX - this.owner.entity.width / 4;
                maxX = this.targetX + this.owner.entity.width / 4;
                minY = this.targetY - this.owner.entity.height / 4;
                maxY = this.targetY + this.owner.entity.height / 4;
            } else if(this.owner.anchor != null) {
                minX = this.targetX - this.owner.anchor.width / 4;
                maxX = this.targetX + this.owner.anchor.width / 4;
                minY = this.targetY - this.owner.anchor.height / 4;
                maxY = this.targetY + this.owner.anchor.height / 4;
            }

            // cooldown is decremented before the test below, so a cooldown of 3 allows at most
            // three updates, and a cooldown of 0 or 1 ends the follow on this update unless a
            // target is missing.
            if(this.cooldown > 0) {
                --this.cooldown;
            }

            // keep following until the cooldown ends or the target area is reached
            if(this.cooldown != 0 && (this.x < minX || this.x > maxX || this.y < minY || this.y > maxY)) {
                return;
            }
        }

        // This point is reached when the owner has no entity and no anchor, or when the test above
        // did not return.
        this.owner.followTarget = null;
        this.fracX = this.fracY = 0;
        this.velX = this.velY = 0;
        this.targetX = this.targetY = 0;
        this.y = this.x = 0;
        this.owner.onFollowEnd();
        if(this.owner.autoReset) {
            this.owner.fireCallback();
        }

    }

    public final void draw(GameGraphics g) {
        // The angle is taken from the step toward the target with y negated. It is matched against
        // the range pairs in angleBounds, which span 0 to 370.
        int angle = Geometry.atan2(this.targetX - this.x, -(this.targetY - this.y));
        int direction = 0;
        int i = 0;

        while(i < angleBounds.length - 1) {
            // A value equal to a bound matches the lower range first. Range 16, which is 345 to
            // 370, maps back to direction 0, so both ends of the circle share one direction.
            if(angle >= angleBounds[i] && angle <= angleBounds[i + 1]) {
                if(i >= 16) {
                    direction = 0;
                } else {
                    direction = i;
                }
                break;
            }

            ++i;
        }

        try {
            // The direction picks a sprite index through framePattern, cycling 0, 1, 2, 1, and
            // picks the extra Draw argument from frameSizes. Any exception from the draw is
            // swallowed.
            Draw.drawFrame(g, this.sprite.indices[framePattern[direction]], this.x, this.y, frameSizes[direction], 3);
        } catch (Exception ignored) {
        }
    }

    public static void initTables() {
        framePattern = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
        angleBounds = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
        frameSizes = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    }

    public static void releaseTables() {
        framePattern = null;
        angleBounds = null;
        frameSizes = null;
    }

    static {
        // Loading the class calls Settings.setMode(3), then staticInit sets mode 58 and fills the
        // tables. Both releaseTables and staticReset set them back to null.
        Settings.setMode(3);
        staticInit();
    }

    public static void staticInit() {
        Settings.setMode(58);
        initTables();
    }

    public static void staticReset() {
        framePattern = null;
        angleBounds = null;
        frameSizes = null;
    }

}
