/*
 * Flies homing projectiles kept in the shared entities list: mode 0 chases an Actor and calls its
 * onMissileHit on arrival, mode 1 flies to a KeyOffset and marks it dirty. Each update steers the
 * heading in 15-degree steps toward the aim point, recomputes velocity and moves by the delta plus
 * velocity shifted right by 10, ending the flight inside 16 pixels on both axes or after 60 ticks.
 * Power, the trail sprite list, the trail frame and the lookup tables are static and shared by
 * every missile, so initStatics must have run (the static block does this) before update or draw.
 */
package app.combat;

import java.util.Vector;

public final class Missile extends Entity {
    // velocities are derived from speed and heading, scaled down by >> 10
    private int heading;
    private int velocityX;
    private int velocityY;
    /**
     * Starts at 256; while a target is set it grows by 1024 per tick until it reaches at least
     * 8192, so from 256 it tops out at 8448.
     */
    private short speed = 256;
    private int posX;
    private int posY;
    /**
     * Updates since spawn; passing 60 ends the flight even far from the aim point.
     */
    private int ticks;
    private int hitX;
    private int hitY;
    /**
     * 0 for a missile built against an Actor, 1 for one built against a KeyOffset; update branches
     * on it.
     */
    private int mode;

    private Actor target;

    private KeyOffset source;
    private boolean fromSkill;
    private int skillId;
    /**
     * Cycles 1, 2, 3 across skill missiles, giving their starting headings 90, 180 and 270.
     */
    private static int spawnIndex = 1;
    /**
     * Set by each spawnFromSkill call, so the latest spawn decides the trail sprite and body size
     * for all live missiles.
     */
    private static int power;
    private static Vector trails;
    private static int trailFrame;
    private int frame = 0;
    private int segment;

    static {
        Settings.setMode(1);
        staticInit();
    }

    private static byte[] animCycle;

    private static int[] segmentFrames;

    private static int[] angleBounds;

    public static void initStatics() {
        trails = new Vector();
        trailFrame = 0;
        // Indexed by segment: the frame row drawn for the body when power is above 100.
        animCycle = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2,
                              1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
        segmentFrames = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
        // Adjacent pairs bound the travel-angle ranges tested in update; a bound value matches the
        // lower range first because both ends are inclusive.
        angleBounds = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
    }

    private void setHeading(int heading) {
        this.heading = heading;
        // Velocity is recomputed here and in update whenever heading or speed changes, since
        // update adds it directly into movement.
        this.velocityX = this.speed * Geometry.cos(heading) >> 10;
        this.velocityY = this.speed * Geometry.sin(heading) >> 10;
    }

    /**
     * hitX, hitY, fromSkill and skillId are only handed back to target.onMissileHit when this
     * missile arrives or times out.
     */
    public static void spawnFromSkill(int x, int y, boolean fromSkill, short power, int skillId, int hitX, int hitY, Actor target) {
        Missile.power = power;
        entities.addElement(new Missile(x, y, fromSkill, skillId, hitX, hitY, target));
    }

    public static void spawnFromSource(int x, int y, KeyOffset source) {
        entities.addElement(new Missile(x, y, source));
    }

    private Missile(int x, int y, boolean fromSkill, int skillId, int hitX, int hitY, Actor target) {
        this.mode = 0;
        this.posX = x;
        this.posY = y;
        this.fromSkill = fromSkill;
        this.skillId = skillId;
        this.hitX = hitX;
        this.hitY = hitY;
        this.target = target;

        // Skill missiles fan out by spawnIndex; others start at heading 240 when spawned right of
        // the target and 300 otherwise.
        if (fromSkill) {
            setHeading(spawnIndex * 90);
            ++spawnIndex;
            if (spawnIndex > 3) {
                spawnIndex = 1;
            }

        } else if (x > target.x) {
            setHeading(240);
        } else {
            setHeading(300);
        }

    }

    private Missile(int x, int y, KeyOffset source) {
        this.mode = 1;
        this.posX = x;
        this.posY = y;
        this.source = source;
        if (x > source.offsetX) {
            setHeading(240);
        } else {
            setHeading(300);
        }

        this.speed = 256;
        this.heading = 180;
        this.velocityX = this.speed * Geometry.cos(this.heading) >> 10;
        this.velocityY = this.speed * Geometry.sin(this.heading) >> 10;
    }

    @Override
    public final void update() {
        int deltaX = 0;
        int deltaY = 0;
        AnimatedSprite trail;
        // One trail sprite is added per update, its kind chosen by power band; a power of 0 or
        // below adds none.
        if (power > 100) {
            trail = new AnimatedSprite(this.posX, this.posY, 2);
            trails.addElement(trail);
        } else if (power > 50 && power <= 100) {
            trail = new AnimatedSprite(this.posX, this.posY, 5);
            trails.addElement(trail);
        } else if (power > 30 && power <= 50) {
            trail = new AnimatedSprite(this.posX, this.posY, 4);
            trails.addElement(trail);
        } else if (power > 0 && power <= 30) {
            trail = new AnimatedSprite(this.posX, this.posY, 3);
            trails.addElement(trail);
        }

        int heading;
        if (this.target != null) {
            deltaX = this.target.x - this.posX;
            // Aim point sits half the target's height above its y.
            deltaY = this.target.y - (this.target.height >> 1) - this.posY;
            ++this.ticks;
            // Steering toward the target stops once both axis distances are under 16 or after 60
            // ticks.
            if ((Geometry.abs(deltaX) >= 16 || Geometry.abs(deltaY) >= 16) && this.ticks <= 60) {
                int angleToTarget;
                // Turns only when the target lies within 90 degrees of the heading or more than 64
                // pixels away, 4096 being 64 squared.
                if (Math.abs((angleToTarget = Geometry.atan2(deltaX, deltaY)) - this.heading) < 90 || deltaX * deltaX + deltaY * deltaY > 4096) {
                    // Within 15 degrees it snaps; otherwise it turns 15 degrees, upward for
                    // differences of 0 to 179 or below -180 across the wrap, so heading 350 toward
                    // 10 (difference -340) passes 365 to normalizeAngle.
                    if (Math.abs(angleToTarget - this.heading) < 15) {
                        this.heading = angleToTarget;
                    } else if (angleToTarget - this.heading >= 0 && angleToTarget - this.heading < 180 || angleToTarget - this.heading < -180) {
                        this.heading = Geometry.normalizeAngle(this.heading + 15);
                    } else {
                        this.heading = Geometry.normalizeAngle(this.heading - 15);
                    }
                }

                if (this.speed < 8192) {
                    this.speed += 1024;
                }

                this.velocityX = this.speed * Geometry.cos(this.heading) >> 10;
                this.velocityY = this.speed * Geometry.sin(this.heading) >> 10;
                // The shift applies to the sum: deltaX 100 with velocityX 2000 moves (2100 >> 10)
                // = 2 pixels.
                this.posX += deltaX + this.velocityX >> 10;
                this.posY += deltaY + this.velocityY >> 10;

                // Angle of this tick's step, with the y step negated, selects the sprite segment
                // below.
                heading = Geometry.atan2(deltaX + this.velocityX >> 10, -(deltaY + this.velocityY >> 10));

                // pick the sprite segment that covers the travel angle
                int i;
                for (i = 0; i < angleBounds.length - 1; ++i) {
                    if (heading >= angleBounds[i] && heading <= angleBounds[i + 1]) {
                        // Only segments 0 to 15 have entries in animCycle and segmentFrames; the
                        // last range falls back to segment 0.
                        if (i < 16) {
                            this.segment = i;
                        } else {
                            this.segment = 0;
                        }
                        break;
                    }
                    this.segment = 0;
                }

                this.frame = animCycle[this.segment];
                // trailFrame is static, so the last missile updated sets the transform every
                // missile draws with.
                trailFrame = segmentFrames[this.segment];
            }
        }

        int moveX;
        if (this.mode != 0) {
            if (this.mode == 1) {
                deltaX = this.source.offsetX - this.posX;
                deltaY = this.source.offsetY - 10 - this.posY;
                ++this.ticks;
                // Arrival or timeout on a KeyOffset flight ends it here, skipping the steering and
                // move below.
                if (Geometry.abs(deltaX) < 16 && Geometry.abs(deltaY) < 16 || this.ticks > 60) {
                    this.source.dirty = true;
                    entities.removeElement(this);
                    return;
                }
            }
        } else {
            deltaX = this.target.x - this.posX;
            deltaY = this.target.y - 10 - this.posY;
            ++this.ticks;
            // States 5 and 14 pull the missile half the remaining distance each tick, so 40 pixels
            // apart becomes 20.
            if (this.target.state == 5 || this.target.state == 14) {
                this.posX += (this.target.x - this.posX) / 2;
                this.posY += (this.target.y - this.posY) / 2;
            }

            if (Geometry.abs(deltaX) < 16 && Geometry.abs(deltaY) < 16 || this.ticks > 60) {
                // The hit is reported on timeout as well as on arrival.
                this.target.onMissileHit(this.hitX, this.hitY, this.fromSkill, this.skillId);
                entities.removeElement(this);
                return;
            }
        }

        // Both modes then steer by the same rules toward the current delta, so a targeted missile
        // can turn twice in one tick.
        if (Math.abs((heading = Geometry.atan2(deltaX, deltaY)) - this.heading) < 90 || deltaX * deltaX + deltaY * deltaY > 4096) {
            if (Math.abs(heading - this.heading) < 15) {
                this.heading = heading;
            } else if (heading - this.heading >= 0 && heading - this.heading < 180 || heading - this.heading < -180) {
                this.heading = Geometry.normalizeAngle(this.heading + 15);
            } else {
                this.heading = Geometry.normalizeAngle(this.heading - 15);
            }
        }

        moveX = deltaX + this.velocityX >> 10;
        this.posX += moveX;
        int moveY = deltaY + this.velocityY >> 10;
        this.posY += moveY;

        // Every missile's update advances the shared trails; an entry past frame 3 is removed and
        // i steps back so the entry shifted into its place is not skipped.
        for (int i = 0; i < trails.size(); ++i) {
            AnimatedSprite anim = (AnimatedSprite)trails.elementAt(i);
            anim.advanceFrame();
            if (anim.frame > 3) {
                trails.removeElementAt(i);
                --i;
            }
        }

    }

    @Override
    public final void draw(GameGraphics g) {
        // Skill missiles cycle fixed sprite ids by skillId on MainCanvas.tickCount; in the 20 and
        // 17 tick cycles the counts from 16 up draw nothing, and skill ids not listed draw no
        // body.
        if (this.fromSkill) {
            int animTick = MainCanvas.tickCount % 7;
            if (this.skillId == 114) {
                if (animTick < 4) {
                    Draw.draw(g, 1299, this.posX, this.posY, 0, 3);
                } else {
                    Draw.draw(g, 1307, this.posX, this.posY, 0, 3);
                }
            } else {
                animTick = MainCanvas.tickCount % 20;
                if (this.skillId == 115) {
                    if (animTick < 4) {
                        Draw.draw(g, 1379, this.posX, this.posY, 0, 3);
                    } else if (animTick < 8) {
                        Draw.draw(g, 1380, this.posX, this.posY, 0, 3);
                    } else if (animTick < 12) {
                        Draw.draw(g, 1379, this.posX, this.posY, 0, 3);
                    } else if (animTick < 16) {
                        Draw.draw(g, 1382, this.posX, this.posY, 0, 3);
                    }
                } else {
                    animTick = MainCanvas.tickCount % 17;
                    if (this.skillId == 116) {
                        if (animTick < 4) {
                            Draw.draw(g, 1399, this.posX, this.posY, 0, 3);
                        } else if (animTick < 8) {
                            Draw.draw(g, 1400, this.posX, this.posY, 0, 3);
                        } else if (animTick < 12) {
                            Draw.draw(g, 1401, this.posX, this.posY, 0, 3);
                        } else if (animTick < 16) {
                            Draw.draw(g, 1402, this.posX, this.posY, 0, 3);
                        }
                    } else {
                        animTick = MainCanvas.tickCount % 20;
                        if (this.skillId == 139) {
                            if (animTick < 4) {
                                Draw.draw(g, 1459, this.posX, this.posY, 0, 3);
                            } else if (animTick < 8) {
                                Draw.draw(g, 1380, this.posX, this.posY, 0, 3);
                            } else if (animTick < 12) {
                                Draw.draw(g, 1461, this.posX, this.posY, 0, 3);
                            } else if (animTick < 16) {
                                Draw.draw(g, 1382, this.posX, this.posY, 0, 3);
                            }
                        } else if (this.skillId == 144 || this.skillId == 163) {
                            if (animTick < 4) {
                                Draw.draw(g, 1459, this.posX, this.posY, 0, 3);
                            } else if (animTick < 8) {
                                Draw.draw(g, 1380, this.posX, this.posY, 0, 3);
                            } else if (animTick < 12) {
                                Draw.draw(g, 1461, this.posX, this.posY, 0, 3);
                            } else if (animTick < 16) {
                                Draw.draw(g, 1382, this.posX, this.posY, 0, 3);
                            }
                        }
                    }
                }
            }
        } else {
            if (power > 100) {
                // Above 100 power the body comes from a 31 by 23 cell picked by frame; lower bands
                // draw a fixed 14 or 8 pixel square from the image corner, all using trailFrame as
                // transform.
                g.drawRegion(Assets.missileImage, 0 * 31, this.frame * 23, 31, 23, trailFrame, this.posX, this.posY, 0);
            } else if (power > 50 && power <= 100) {
                g.drawRegion(Assets.missileImage, 0, 0, 14, 14, trailFrame, this.posX, this.posY, 0);
            } else if (power > 30 && power <= 50) {
                g.drawRegion(Assets.missileImage, 0, 0, 8, 8, trailFrame, this.posX, this.posY, 0);
            } else if (power > 0 && power <= 30) {
                g.drawRegion(Assets.missileImage, 0, 0, 8, 8, trailFrame, this.posX, this.posY, 0);
            }

            // Trails are drawn only with non-skill missiles, though every missile's update adds
            // them.
            for (int i = 0; i < trails.size(); ++i) {
                AnimatedSprite trail = (AnimatedSprite)trails.elementAt(i);
                if (trail != null) {
                    trail.draw(g);
                }
            }
        }

    }

    /**
     * Nulls the shared lists and tables; initStatics must run again before any missile updates or
     * draws.
     */
    public static void releaseStatics() {
        power = 0;
        trails = null;
        trailFrame = 0;
        animCycle = null;
        segmentFrames = null;
        angleBounds = null;
    }

    /**
     * Sets Settings mode 12 and rebuilds the shared lists and tables.
     */
    public static void staticInit() {
        Settings.setMode(12);
        initStatics();
    }

    /**
     * Clears the same shared state as releaseStatics.
     */
    public static void staticReset() {
        power = 0;
        trails = null;
        trailFrame = 0;
        animCycle = null;
        segmentFrames = null;
        angleBounds = null;
    }
}
