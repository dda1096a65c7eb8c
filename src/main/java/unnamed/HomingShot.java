/*
 * Moves projectiles that home in on an actor or on a Marker, turning at most 15 degrees toward the
 * target per step, and draws them with a trail of AnimatedIcon sprites. spawnFromHero and
 * spawnFromMonster add a shot to GameObject.objects. Each update steers and moves the shot. On
 * arrival within 16 units on both axes, or past an age limit, it calls onHit on the actor or marks
 * the Marker selected, then removes itself. power, the trail list, frameIndex and the direction
 * tables are static and shared by every shot, so the latest spawnFromHero call decides trail style
 * and sprite size for all shots.
 */
package unnamed;

import java.util.Vector;

// Homing projectile
public final class HomingShot extends GameObject {

    private int angle;
    private int velocityX;
    private int velocityY;
    /**
     * Velocity is speed times a MathUtil cos or sin value shifted right by 10. Actor-chasing shots
     * add 1024 per update while below 8192, so from 256 it climbs through 1280 and 2304 up to a
     * cap of 8448.
     */
    private short speed = 256; // movement speed
    private int posX;
    private int posY;
    /**
     * Used as a lifetime. An actor-chasing shot increments it twice per update, so it ends on its
     * 31st update; a Marker shot ends on its 61st.
     */
    private int age;
    private int sourceX;
    private int sourceY;
    private int sourceType = 0; // 0 chases an actor, 1 a marker
    private Actor target;
    private Marker chaseMonster;
    private boolean friendly;

    private int kind;
    /**
     * Shared and starting at 1, so friendly shots in a row launch at 90, 180 and 270 degrees in
     * turn.
     */
    private static int shotIndex = 1;

    /**
     * Overwritten on each spawnFromHero. Selects the trail icon type and, for unfriendly shots,
     * the sprite size; 0 or less adds no trail and draws no shot sprite.
     */
    private static int power;

    /**
     * Holds trail icons from every shot in one list, and each shot's update advances all of them,
     * so with three live shots a trail advances three times per round of updates.
     */
    private static Vector trails;
    /**
     * The transform passed to drawRegion; the last shot to move sets it from frameTable for every
     * shot.
     */
    private static int frameIndex;

    /**
     * Row in the shot image, multiplied by 23 to get the source Y when power exceeds 100.
     */
    private int spriteOffset = 0;

    // index into the direction tables
    private int directionIndex;
    private static byte[] spriteRowTable;
    private static int[] frameTable;
    /**
     * Band i covers bounds[i] to bounds[i+1] inclusive, giving 17 bands; the last band, 345 to
     * 370, maps back to direction 0.
     */
    private static int[] directionBounds;

    static {
        // Class loading fills the tables through initClass; in the shown code only releaseStatics
        // and clearStatics set them back to null.
        Static.regClass(1);
        initClass();
    }

    /**
     * Must run again after releaseStatics or clearStatics, since update and paint use trails and the
     * tables without a null check.
     */
    public static void initTables() {
        HomingShot.trails = new Vector<>();
        HomingShot.frameIndex = 0;
        HomingShot.spriteRowTable = new byte[]{
            0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2,
            1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1,
            2, 1, 0
        };
        HomingShot.frameTable = new int[]{
            0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3,
            4, 5, 5, 5, 1
        };
        HomingShot.directionBounds = new int[]{
            0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217,
            232, 255, 285, 307, 322, 345, 370
        };
    }

    // sets the heading and the matching velocity
    private void setAngle(int _angle) {
        angle = _angle;
        // update recomputes velocity the same way after each turn of an actor-chasing shot.
        velocityX = (speed * MathUtil.cos(_angle)) >> 10;
        velocityY = (speed * MathUtil.sin(_angle)) >> 10;
    }

    public static void spawnFromHero(int x, int y, boolean isFriendly, short shotPower, int kind, int s_x, int s_y, Actor target) {
        // Because power is static, this also changes trail and sprite size for shots already in
        // flight.
        power = shotPower;

        GameObject.objects.addElement(new HomingShot(x, y, isFriendly, kind, s_x, s_y, target));
    }

    public static void spawnFromMonster(int x, int y, Marker _chaseMonster) {
        GameObject.objects.addElement(new HomingShot(x, y, _chaseMonster));
    }

    private HomingShot(int x, int y, boolean isFriendly, int kind, int s_x, int s_y, Actor target) {

        super();
        sourceType = 0;
        posX = x;
        posY = y;
        this.friendly = isFriendly;
        this.kind = kind;
        this.sourceX = s_x;
        this.sourceY = s_y;
        this.target = target;

        // a friendly shot
        if (isFriendly) {
            // Friendly shots fan out by launch order rather than aiming; the homing in update
            // turns them toward the target afterwards.
            setAngle(shotIndex * 90);
            shotIndex++;
            if (shotIndex > 3) {
                shotIndex = 1;
            }
        } else {
            // Unfriendly shots start at 240 degrees if launched right of the target, else at 300.
            // target must be non-null here, and also for every update of an actor-chasing shot.
            if (x > target.x) {
                setAngle(240);
            } else {
                setAngle(300);
            }
        }
    }

    private HomingShot(int x, int y, Marker chaseMonster) {

        super();
        sourceType = 1;
        posX = x;
        posY = y;
        this.chaseMonster = chaseMonster;
        if (x > chaseMonster.offsetX) {
            setAngle(240);
        } else {
            setAngle(300);
        }
        // Whatever setAngle chose above, these lines set heading 180 at speed 256, so every Marker
        // shot starts along angle 180.
        speed = 256;
        angle = 180;
        velocityX = (speed * MathUtil.cos(angle)) >> 10;
        velocityY = (speed * MathUtil.sin(angle)) >> 10;
    }

    @Override
    public final void update() {
        // Every update adds one trail icon at the current position, its type chosen by the power
        // band: above 100, 51 to 100, 31 to 50, or 1 to 30.
        if (power > 100) {
            final AnimatedIcon trail = new AnimatedIcon(posX, posY, 2);
            HomingShot.trails.addElement(trail);
        } else if (power > 50 && power <= 100) {
            final AnimatedIcon trail = new AnimatedIcon(posX, posY, 5);
            HomingShot.trails.addElement(trail);
        } else if (power > 30 && power <= 50) {
            final AnimatedIcon trail = new AnimatedIcon(posX, posY, 4);
            HomingShot.trails.addElement(trail);
        } else if (power > 0 && power <= 30) {
            final AnimatedIcon trail = new AnimatedIcon(posX, posY, 3);
            HomingShot.trails.addElement(trail);
        }
        // First steering pass, run only when a target actor is set: it turns, accelerates and
        // moves the shot and picks the sprite direction.
        if (target != null) {
            final int dx = target.x - posX;
            final int dy = target.y - (target.height >> 1) - posY;
            age++;
            // Steers only while more than 16 units away on some axis and no older than 60; inside
            // that box the hit test below takes over.
            if ((MathUtil.abs(dx) >= 16 || MathUtil.abs(dy) >= 16) && age <= 60) {
                final int heading = MathUtil.atan2Degrees(dx, dy);
                // turn toward the target by at most 15 degrees
                if (Math.abs(heading - angle) < 90 || dx * dx + dy * dy > 4096) {
                    if (Math.abs(heading - angle) < 15) {
                        angle = heading;
                    } else if ((heading - angle >= 0 && heading - angle < 180) || heading - angle < -180) {
                        angle = MathUtil.normalizeAngle(angle + 15);
                    } else {
                        angle = MathUtil.normalizeAngle(angle - 15);
                    }
                }
                // accelerate and move
                if (speed < 8192) {
                    speed += 1024;
                }
                velocityX = (speed * MathUtil.cos(angle)) >> 10;
                velocityY = (speed * MathUtil.sin(angle)) >> 10;
                // Precedence makes this (dx + velocityX) >> 10, so the step mixes the raw offset
                // to the target with the velocity; with velocityX 0, an offset of 2048 moves 2
                // units.
                final int stepX = dx + velocityX >> 10;
                posX += stepX;
                final int stepY = dy + velocityY >> 10;
                posY += stepY;
                // pick the sprite direction from the angle of this step
                final int moveAngle = MathUtil.atan2Degrees(stepX, -stepY);
                int direction = 0;

                // Takes the first band that contains moveAngle. For example, 40 lies in 37 to 52,
                // giving direction 2, sprite row 2 and frameTable entry 0. An angle in no band
                // leaves direction 0.
                for (int index = 0; index < HomingShot.directionBounds.length - 1; ++index) {

                    if (moveAngle >= HomingShot.directionBounds[index] && moveAngle <= HomingShot.directionBounds[index + 1]) {
                        if (index >= 16) {
                            direction = 0;
                        } else {
                            direction = index;
                        }
                        break;
                    }
                }
                directionIndex = direction;
                spriteOffset = HomingShot.spriteRowTable[directionIndex];
                // frameIndex is static, so the transform for all shots now follows this shot's
                // direction.
                HomingShot.frameIndex = HomingShot.frameTable[directionIndex];
            }
        }
        // This second pass runs for every shot, so an actor-chasing shot ages and moves twice per
        // update.
        int dx = 0;
        int dy = 0;
        if (sourceType != 0) {
            if (sourceType == 1) {
                dx = chaseMonster.offsetX - posX;
                dy = chaseMonster.offsetY - 10 - posY;
                ++age;
                if ((MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) || age > 60) {
                    // Marker shots end by setting selected on the Marker and removing themselves;
                    // no hit is reported.
                    chaseMonster.selected = true;
                    GameObject.objects.removeElement(this);
                    return;
                }
            }
        } else {
            dx = target.x - posX;
            dy = target.y - 10 - posY;
            ++age;
            // In target states 5 and 14 the shot also jumps half the remaining distance, so 40
            // units away becomes 20.
            if (target.state == 5 || target.state == 14) {
                posX += (target.x - posX) / 2;
                posY += (target.y - posY) / 2;
            }
            if ((MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16) || age > 60) {
                // The hit is given the launch point and side, not the shot's current position.
                target.onHit(sourceX, sourceY, friendly, kind);
                GameObject.objects.removeElement(this);
                return;
            }
        }
        final int heading = MathUtil.atan2Degrees(dx, dy);
        // Same 15-degree turn rule as above, but velocity is not recomputed here, so a Marker shot
        // keeps its launch velocity while its angle changes.
        if (Math.abs(heading - angle) < 90 || dx * dx + dy * dy > 4096) {
            if (Math.abs(heading - angle) < 15) {
                angle = heading;
            } else if ((heading - angle >= 0 && heading - angle < 180) || heading - angle < -180) {
                angle = MathUtil.normalizeAngle(angle + 15);
            } else {
                angle = MathUtil.normalizeAngle(angle - 15);
            }
        }
        final int stepX = dx + velocityX >> 10;
        posX += stepX;
        final int stepY = dy + velocityY >> 10;
        posY += stepY;

        AnimatedIcon animatedIcon = null;

        // The index-- after a removal keeps the next icon from being skipped; icons are dropped
        // once their frame passes 3.
        for (int index = 0; index < HomingShot.trails.size(); ++index) {
            (animatedIcon = (AnimatedIcon) HomingShot.trails.elementAt(index)).advance();
            if (animatedIcon.frame > 3) {
                HomingShot.trails.removeElementAt(index--);
            }
        }
    }

    @Override
    public final void draw(final GameGraphics graphics) {
        if (friendly) {
            // Friendly shots pick sprites from the global tick rather than shot age, so shots of
            // one kind animate in step.
            final int phase = (GameState.tick % 7);
            if (kind == 114) {
                if (phase < 4) {
                    Draw.drawSprite(graphics, 1299, posX, posY, 0, 3);
                } else {
                    Draw.drawSprite(graphics, 1307, posX, posY, 0, 3);
                }
            }
            else if (kind == 115) {
                final int frame;
                // For tick mod 20 in 16 to 19 nothing is drawn, giving a blink; kind 116 uses mod
                // 17, so only phase 16 is blank.
                if ((frame = (GameState.tick % 20)) < 4) {
                    Draw.drawSprite(graphics, 1379, posX, posY, 0, 3);
                } else if (frame < 8) {
                    Draw.drawSprite(graphics, 1380, posX, posY, 0, 3);
                } else if (frame < 12) {
                    Draw.drawSprite(graphics, 1379, posX, posY, 0, 3);
                } else if (frame < 16) {
                    Draw.drawSprite(graphics, 1382, posX, posY, 0, 3);
                }
            }
            else if (kind == 116) {
                final int frame;
                if ((frame = (GameState.tick % 17)) < 4) {
                    Draw.drawSprite(graphics, 1399, posX, posY, 0, 3);
                } else if (frame < 8) {
                    Draw.drawSprite(graphics, 1400, posX, posY, 0, 3);
                } else if (frame < 12) {
                    Draw.drawSprite(graphics, 1401, posX, posY, 0, 3);
                } else if (frame < 16) {
                    Draw.drawSprite(graphics, 1402, posX, posY, 0, 3);
                }
            } else if (kind == 139) {
                final int frame;
                if ((frame = (GameState.tick % 20)) < 4) {
                    Draw.drawSprite(graphics, 1459, posX, posY, 0, 3);
                } else if (frame < 8) {
                    Draw.drawSprite(graphics, 1380, posX, posY, 0, 3);
                } else if (frame < 12) {
                    Draw.drawSprite(graphics, 1461, posX, posY, 0, 3);
                } else if (frame < 16) {
                    Draw.drawSprite(graphics, 1382, posX, posY, 0, 3);
                }
            } else if (kind == 144 || kind == 163) {
                final int frame;
                if ((frame = (GameState.tick % 20)) < 4) {
                    Draw.drawSprite(graphics, 1459, posX, posY, 0, 3);
                } else if (frame < 8) {
                    Draw.drawSprite(graphics, 1380, posX, posY, 0, 3);
                } else if (frame < 12) {
                    Draw.drawSprite(graphics, 1461, posX, posY, 0, 3);
                } else if (frame < 16) {
                    Draw.drawSprite(graphics, 1382, posX, posY, 0, 3);
                }
            }
        } else {
        // Unfriendly shots cut a region from Assets.shotImage by power band. Only above 100 does
        // spriteOffset choose a 23-pixel row, and the 31-to-50 and 1-to-30 bands draw the same 8
        // by 8 cell.
        if (power > 100) {
             graphics.drawRegion(Assets.shotImage, 0, spriteOffset * 23, 31, 23, HomingShot.frameIndex, posX, posY, 0);
        } else if (power > 50 && power <= 100) {
             graphics.drawRegion(Assets.shotImage, 0, 0, 14, 14, HomingShot.frameIndex, posX, posY, 0);
        } else if (power > 30 && power <= 50) {
             graphics.drawRegion(Assets.shotImage, 0, 0, 8, 8, HomingShot.frameIndex, posX, posY, 0);
        } else if (power > 0 && power <= 30) {
             graphics.drawRegion(Assets.shotImage, 0, 0, 8, 8, HomingShot.frameIndex, posX, posY, 0);
        }
        AnimatedIcon animatedIcon = null;

        // Each unfriendly shot draws the whole shared trail list, so with two unfriendly shots
        // each icon is drawn twice.
        for (int index = 0; index < HomingShot.trails.size(); ++index) {
            if ((animatedIcon = (AnimatedIcon) HomingShot.trails.elementAt(index)) != null) animatedIcon.draw(graphics);
        }
        }
    }

    /**
     * Same resets as clearStatics; initTables must run before any further update or paint.
     */
    public static void releaseStatics() {
        HomingShot.power = 0;
        HomingShot.trails = null;
        HomingShot.frameIndex = 0;
        HomingShot.spriteRowTable = null;
        HomingShot.frameTable = null;
        HomingShot.directionBounds = null;
    }

    public static void initClass() {
        GameSettings.setLevel(12);
        initTables();
    }

    public static void clearStatics() {
        HomingShot.power = 0;
        HomingShot.trails = null;
        HomingShot.frameIndex = 0;
        HomingShot.spriteRowTable = null;
        HomingShot.frameTable = null;
        HomingShot.directionBounds = null;
    }
}
