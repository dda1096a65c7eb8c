/*
 * Map creature drawn as three body-part frame sets laid out like a player, or as one fixed image
 * for a few type ids. It also draws its label, plus a marker when it is the current player's
 * target. update picks an indicator animation from the current player's class, weapon tier and
 * active quest and the world's current target type. paint plays that animation, advancing one
 * frame on every second tick. The constructor indexes the shared static types table, and resetAll
 * clears each mob's animation so update picks it again.
 */
package game;

public final class Mob extends Player
{

    /**
     * Per-instance type taken from the static table when the mob is constructed.
     */
    public MobType type;
    public static MobType[] types;

    /**
     * Static setup calls Startup.setup(9), then initStatics, which calls Startup.setup(26) and
     * initTypes; initTypes has no body, so types is not filled by this path.
     */
    static
    {
        Startup.setup(9);
        initStatics();
    }

    /**
     * kind is stored as status; typeIndex must be a valid index into a non-null types table, or
     * construction throws.
     */
    public Mob(int kind, int x, int y, int typeIndex)
    {
        this.x = x;
        this.y = y;
        this.status = kind;
        this.type = types[typeIndex];
    }

    /**
     * Clears the animation of every entry in GameWorld.mobs so the next update recomputes it; each
     * element is cast to Mob, so the vector must hold only mobs.
     */
    public static void resetAll()
    {
        for (int i = 0; i < GameWorld.mobs.size(); ++i)
        {
            Mob mob = (Mob) GameWorld.mobs.elementAt(i);
            mob.animation = null;
            mob.animFrame = -1;
        }

    }

    @Override
    public final void update()
    {

        // An animation is chosen only while none is set; once set, it stays until resetAll clears
        // it.
        if (this.animation == null)
        {
            // mob type id matched against each weapon tier
            byte[] tierTypes =
                {
                    -1, 9, 9, 10, 10, 11, 11
                };
            // The weapon-tier path applies only to class ids 9 and 10 with a tier above 0 whose
            // table entry equals this type; for example, tier 3 maps to type 10. Every other case
            // compares the mob with the world's current target type instead.
            if (Player.current().classId < 9 || Player.current().classId > 10 || Player.current().weapon.tier <= 0 || tierTypes[Player.current().weapon.tier] != this.type.typeId)
            {
                GameWorld.refreshTargets();
                byte targetType = GameWorld.currentTargetType();
                // A match with no quest gets animation 57. With a quest, it gets 62 when kind + 1
                // equals the number of choices, otherwise 57. A mob that does not match keeps no
                // animation and is checked again on the next update.
                if (Player.current().activeQuest == null && targetType == this.type.typeId)
                {
                    this.animation = GameWorld.animations[57];
                    this.animFrame = 0;
                }
                else if (Player.current().activeQuest != null && targetType == this.type.typeId)
                {
                    if (Player.current().activeQuest.kind + 1 == Player.current().activeQuest.choices.length)
                    {
                        this.animation = GameWorld.animations[62];
                    }
                    else
                    {
                        this.animation = GameWorld.animations[57];
                    }

                    this.animFrame = 0;
                }
            }
            else if (Player.current().activeQuest == null)
            {
                // Weapon-tier match: no quest gives 57, and a quest whose kind + 1 equals its
                // choice count gives 62. Any other quest sets nothing, so the check repeats on the
                // next update.
                this.animation = GameWorld.animations[57];
                this.animFrame = 0;
            }
            else if (Player.current().activeQuest != null && Player.current().activeQuest.kind + 1 == Player.current().activeQuest.choices.length)
            {
                this.animation = GameWorld.animations[62];
                this.animFrame = 0;
            }
        }

        super.update();
    }

    @Override
    public final void paint(Painter canvas)
    {
        // Invisible mobs and status 15 draw nothing; a nonzero hiddenState falls back to
        // Player.paint.
        if (this.isVisible() && this.status != 15)
        {
            if (this.hiddenState != 0)
            {
                super.paint(canvas);
            }
            else if (this.type != null)
            {
                // Type ids 13, 31 and 27 each draw one fixed image instead of body parts, with the
                // target marker above when targeted; id 13 also prints the current zone number
                // above itself.
                if (this.type.typeId == 13)
                {
                    if (Player.current().target != null && Player.current().target.equals(this))
                    {
                        Frame.drawImage(canvas, 988, this.x, this.y - this.nameOffset - 1, 0, 33);
                    }

                    Frame.drawImage(canvas, 1060, this.x, this.y, 0, 33);
                    Fonts.numberFont.drawString(canvas, String.valueOf(GameMap.currentZone), this.x, this.y - 10 - 2 - Fonts.smallFont.getHeight(), 2);
                }
                else if (this.type.typeId == 31)
                {
                    if (Player.current().target != null && Player.current().target.equals(this))
                    {
                        Frame.drawImage(canvas, 988, this.x, this.y - this.nameOffset - 1, 0, 33);
                    }

                    Frame.drawImage(canvas, 1291, this.x, this.y, 0, 33);
                }
                else if (this.type.typeId == 27)
                {
                    if (Player.current().target != null && Player.current().target.equals(this))
                    {
                        Frame.drawImage(canvas, 988, this.x, this.y - this.nameOffset - 1, 0, 33);
                    }

                    Frame.drawImage(canvas, 1224, this.x, this.y, 0, 33);
                }
                else
                {
                    // Parts are drawn in the order A, C, B, so later parts paint over earlier
                    // ones.
                    FrameSet setA = GameWorld.frameSets[this.type.partIndexA];
                    FrameSet setC = GameWorld.frameSets[this.type.partIndexC];
                    FrameSet setB = GameWorld.frameSets[this.type.partIndexB];
                    // Facing 1 adds the x offsets and draws plainly. Any other facing subtracts
                    // them and passes transform 2 with a top-right anchor, flipping the layout
                    // about this.x.
                    if (this.facing == 1)
                    {
                        // partLayout[animIndex][p] holds the frame index, x offset and y offset
                        // for part p; y offsets are subtracted, so larger values draw higher.
                        Frame.drawImage(canvas, setA.frames[Player.partLayout[this.animIndex][0][0]].imageId, this.x + Player.partLayout[this.animIndex][0][1] + setA.frames[Player.partLayout[this.animIndex][0][0]].offsetX, this.y - Player.partLayout[this.animIndex][0][2] + setA.frames[Player.partLayout[this.animIndex][0][0]].offsetY, 0, 0);
                        Frame.drawImage(canvas, setC.frames[Player.partLayout[this.animIndex][1][0]].imageId, this.x + Player.partLayout[this.animIndex][1][1] + setC.frames[Player.partLayout[this.animIndex][1][0]].offsetX, this.y - Player.partLayout[this.animIndex][1][2] + setC.frames[Player.partLayout[this.animIndex][1][0]].offsetY, 0, 0);
                        Frame.drawImage(canvas, setB.frames[Player.partLayout[this.animIndex][2][0]].imageId, this.x + Player.partLayout[this.animIndex][2][1] + setB.frames[Player.partLayout[this.animIndex][2][0]].offsetX, this.y - Player.partLayout[this.animIndex][2][2] + setB.frames[Player.partLayout[this.animIndex][2][0]].offsetY, 0, 0);
                    }
                    else
                    {
                        Frame.drawImage(canvas, setA.frames[Player.partLayout[this.animIndex][0][0]].imageId, this.x - Player.partLayout[this.animIndex][0][1] - setA.frames[Player.partLayout[this.animIndex][0][0]].offsetX, this.y - Player.partLayout[this.animIndex][0][2] + setA.frames[Player.partLayout[this.animIndex][0][0]].offsetY, 2, Anchor.topRight);
                        Frame.drawImage(canvas, setC.frames[Player.partLayout[this.animIndex][1][0]].imageId, this.x - Player.partLayout[this.animIndex][1][1] - setC.frames[Player.partLayout[this.animIndex][1][0]].offsetX, this.y - Player.partLayout[this.animIndex][1][2] + setC.frames[Player.partLayout[this.animIndex][1][0]].offsetY, 2, Anchor.topRight);
                        Frame.drawImage(canvas, setB.frames[Player.partLayout[this.animIndex][2][0]].imageId, this.x - Player.partLayout[this.animIndex][2][1] - setB.frames[Player.partLayout[this.animIndex][2][0]].offsetX, this.y - Player.partLayout[this.animIndex][2][2] + setB.frames[Player.partLayout[this.animIndex][2][0]].offsetY, 2, Anchor.topRight);
                    }

                    // Painting drives the animation, not update: the frame advances only on even
                    // ticks and wraps to 0, so each frame shows for two ticks.
                    if (this.animFrame >= 0 && this.animation != null && this.hiddenState == 0)
                    {
                        Frame.drawImage(canvas, this.animation.frames[this.animFrame].imageId, this.x + this.animation.frames[this.animFrame].offsetX, this.y + this.animation.frames[this.animFrame].offsetY, 0, 3);
                        if (GameState.tick % 2 == 0)
                        {
                            ++this.animFrame;
                            if (this.animFrame >= this.animation.frames.length)
                            {
                                this.animFrame = 0;
                            }
                        }
                    }

                    // When targeted, the label rises 4 pixels (7 instead of 3) to make room for
                    // the marker image drawn just above the mob.
                    if (Player.current().target != null && Player.current().target.equals(this))
                    {
                        Fonts.labelFont.drawString(canvas, this.type.label, this.x, this.y - this.nameOffset - Fonts.smallFont.getHeight() - 7, 2, Fonts.labelColor);
                        Frame.drawImage(canvas, 988, this.x, this.y - this.nameOffset - 2, 0, 33);
                    }
                    else
                    {
                        Fonts.labelFont.drawString(canvas, this.type.label, this.x, this.y - this.nameOffset - 3 - Fonts.smallFont.getHeight(), 2, Fonts.labelColor);
                    }

                }
            }
        }
    }

    /**
     * Has no body, so calling it leaves types unchanged.
     */
    public static void initTypes()
    {
    }

    /**
     * releaseTypes and clearTypes both drop the shared table; constructing a Mob afterwards throws
     * until types is set again.
     */
    public static void releaseTypes()
    {
        types = null;
    }

    public static void initStatics()
    {
        Startup.setup(26);
        initTypes();
    }

    public static void clearTypes()
    {
        types = null;
    }

}
