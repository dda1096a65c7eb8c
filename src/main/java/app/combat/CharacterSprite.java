/*
 * Draws one NPC actor from its NpcDef. Three kinds get a single fixed sprite, and every other kind
 * is built from three part sprites placed by Actor.poseTable, with an optional effect animation
 * and a name label on top. selectAnimation chooses the effect from the stance, weapon and
 * animation of the actor returned by getSelf(), and draw steps that effect's frame, so the two
 * share effect and frameIndex. resetAllSprites clears that shared state on every entry of
 * Assets.sprites so that the next selectAnimation can choose again. When mode is non-zero, Actor
 * draws the sprite instead.
 */
package app.combat;

/**
 * CharacterSprite - Rendered world entity.
 *
 * Uses NpcDef (static defs array) for appearance configuration,
 * the Actor pose table for composite character rendering, Assets for part/animation data.
 */
public final class CharacterSprite extends Actor {


    /**
     * Copied from defs when the sprite is built. In mode 0, a null def makes draw output nothing.
     */
    public NpcDef def;

    /**
     * Shared table indexed by the constructor's defIndex; it must be loaded before any sprite is
     * built, and it is nulled by releaseStatics and staticReset.
     */
    public static NpcDef[] defs;

    static {
        // Runs once on first use of the class: mode 9 is set first, then staticInit sets mode 26
        // and calls the empty initStatics.
        Settings.setMode(9);
        staticInit();
    }

    /**
     * defIndex must lie inside defs. If defs is null, for example after releaseStatics, this
     * throws NullPointerException. A type of 15 makes draw skip the sprite entirely.
     */
    public CharacterSprite(int type, int x, int y, int defIndex) {
        this.x = x;
        this.y = y;
        this.typeId = type;
        this.def = defs[defIndex];
    }

    /**
     * Every element of Assets.sprites must be a CharacterSprite, or the cast throws
     * ClassCastException. A null effect lets selectAnimation pick again, and frameIndex -1 stops
     * draw's overlay until then.
     */
    public static void resetAllSprites() {
        for (int i = 0; i < Assets.sprites.size(); i++) {
            CharacterSprite sprite = (CharacterSprite) Assets.sprites.elementAt(i);
            sprite.effect = null;
            sprite.frameIndex = -1;
        }
    }

    /**
     * Chooses an effect only while none is set; once chosen, it stays until resetAllSprites clears
     * it. Effect 62 is chosen when the self actor's animation is on its last frame, and 57 when it
     * is idle or, in the kind-match branch, mid-animation.
     */
    @Override
    public final void selectAnimation() {
        if (super.effect == null) {
            // Weapon type to kind mapping
            byte[] weaponKindMap = {-1, 9, 9, 10, 10, 11, 11};

            if (getSelf().stance >= 9 && getSelf().stance <= 10 && getSelf().weapon.typeId > 0 && weaponKindMap[getSelf().weapon.typeId] == def.kind) {
                // Local player using matching weapon
                if (getSelf().animation != null) {
                    // frame + 1 equals frames.length only on the last frame; with 4 frames, that
                    // is frame 3. In this branch a mid-animation frame chooses nothing, so the
                    // test repeats on the next call.
                    if (getSelf().animation != null && getSelf().animation.frame + 1 == getSelf().animation.frames.length) {
                        super.effect = Assets.effectDefs[62];
                        super.frameIndex = 0;
                    }
                } else {
                    super.effect = Assets.effectDefs[57];
                    super.frameIndex = 0;
                }
            } else {
                Assets.reset();
                byte currentKind = Assets.currentKind();
                // A kind mismatch leaves effect null. A matching kind with an animation picks 62
                // or 57 by frame, and a matching kind without one picks 57.
                if (getSelf().animation != null || currentKind != def.kind) {
                    if (getSelf().animation != null && currentKind == def.kind) {
                        if (getSelf().animation.frame + 1 == getSelf().animation.frames.length)
                            super.effect = Assets.effectDefs[62];
                        else
                            super.effect = Assets.effectDefs[57];
                        super.frameIndex = 0;
                    }
                } else {
                    super.effect = Assets.effectDefs[57];
                    super.frameIndex = 0;
                }
            }
        }
        // Actor's selection runs on every call, whether or not an effect was just chosen.
        super.selectAnimation();
    }

    @Override
    public final void draw(GameGraphics g) {
        // Hidden sprites and type 15 draw nothing.
        if (!this.isVisible() || this.typeId == 15)
            return;

        if (this.mode != 0) {
            super.draw(g);
            return;
        }

        if (this.def != null) {
            // Each fixed-sprite kind draws the selection marker 1 px above its height when
            // selected, then its own sprite, and returns early, so these kinds get no name or
            // effect overlay.
            if (this.def.kind == 13) {
                if (getSelf().selection != null && getSelf().selection.equals(this))
                    Draw.drawSprite(g, 988, this.x, this.y - super.height - 1, 0, 33);
                Draw.drawSprite(g, 1060, this.x, this.y, 0, 33);
                // The count is raised 12 px plus one line height above the sprite's y.
                Font.countFont.drawString(g, String.valueOf(Hud.count), this.x, this.y - 10 - 2 - Font.lineFont.getHeight(), 2);
                return;
            }

            // Same pattern as kind 13, with a different sprite and no count.
            if (this.def.kind == 31) {
                if (getSelf().selection != null && getSelf().selection.equals(this))
                    Draw.drawSprite(g, 988, this.x, this.y - super.height - 1, 0, 33);
                Draw.drawSprite(g, 1291, this.x, this.y, 0, 33);
                return;
            }

            // Same pattern as kind 31, with its own sprite.
            if (this.def.kind == 27) {
                if (getSelf().selection != null && getSelf().selection.equals(this))
                    Draw.drawSprite(g, 988, this.x, this.y - super.height - 1, 0, 33);
                Draw.drawSprite(g, 1224, this.x, this.y, 0, 33);
                return;
            }

            // Standard character rendering
            PartGroup bodyGroup = Assets.partGroups[this.def.partOne];
            // Each row of poseTable[poseIndex] holds {part index, x offset, y offset}, for body,
            // limb and ext in that order.
            PartGroup limbGroup = Assets.partGroups[this.def.partTwo];
            PartGroup extGroup = Assets.partGroups[this.def.partThree];
            // Facing 1 adds the pose and part x offsets. Other facings subtract them and pass 2
            // and 24 to drawSprite instead of 0 and 0. For example, x 100, pose x 4 and part
            // offsetX 2 give 106 for facing 1 and 94 otherwise. The y position is always y minus
            // pose y plus part offsetY.
            if (super.facing == 1) {
                Draw.drawSprite(g, bodyGroup.parts[Actor.poseTable[super.poseIndex][0][0]].spriteId, this.x + Actor.poseTable[super.poseIndex][0][1] + bodyGroup.parts[Actor.poseTable[super.poseIndex][0][0]].offsetX, this.y - Actor.poseTable[super.poseIndex][0][2] + bodyGroup.parts[Actor.poseTable[super.poseIndex][0][0]].offsetY, 0, 0);
                Draw.drawSprite(g, limbGroup.parts[Actor.poseTable[super.poseIndex][1][0]].spriteId, this.x + Actor.poseTable[super.poseIndex][1][1] + limbGroup.parts[Actor.poseTable[super.poseIndex][1][0]].offsetX, this.y - Actor.poseTable[super.poseIndex][1][2] + limbGroup.parts[Actor.poseTable[super.poseIndex][1][0]].offsetY, 0, 0);
                Draw.drawSprite(g, extGroup.parts[Actor.poseTable[super.poseIndex][2][0]].spriteId, this.x + Actor.poseTable[super.poseIndex][2][1] + extGroup.parts[Actor.poseTable[super.poseIndex][2][0]].offsetX, this.y - Actor.poseTable[super.poseIndex][2][2] + extGroup.parts[Actor.poseTable[super.poseIndex][2][0]].offsetY, 0, 0);
            } else {
                Draw.drawSprite(g, bodyGroup.parts[Actor.poseTable[super.poseIndex][0][0]].spriteId, this.x - Actor.poseTable[super.poseIndex][0][1] - bodyGroup.parts[Actor.poseTable[super.poseIndex][0][0]].offsetX, this.y - Actor.poseTable[super.poseIndex][0][2] + bodyGroup.parts[Actor.poseTable[super.poseIndex][0][0]].offsetY, 2, 24);
                Draw.drawSprite(g, limbGroup.parts[Actor.poseTable[super.poseIndex][1][0]].spriteId, this.x - Actor.poseTable[super.poseIndex][1][1] - limbGroup.parts[Actor.poseTable[super.poseIndex][1][0]].offsetX, this.y - Actor.poseTable[super.poseIndex][1][2] + limbGroup.parts[Actor.poseTable[super.poseIndex][1][0]].offsetY, 2, 24);
                Draw.drawSprite(g, extGroup.parts[Actor.poseTable[super.poseIndex][2][0]].spriteId, this.x - Actor.poseTable[super.poseIndex][2][1] - extGroup.parts[Actor.poseTable[super.poseIndex][2][0]].offsetX, this.y - Actor.poseTable[super.poseIndex][2][2] + extGroup.parts[Actor.poseTable[super.poseIndex][2][0]].offsetY, 2, 24);
            }
            if (super.frameIndex >= 0 && super.effect != null && this.mode == 0) {
                Draw.drawSprite(g, super.effect.frames[super.frameIndex].spriteId, this.x + super.effect.frames[super.frameIndex].offsetX, this.y + super.effect.frames[super.frameIndex].offsetY, 0, 3);
                // The frame advances on even ticks, so each frame shows for two ticks. It wraps to
                // 0; with 3 frames, it runs 0,1,2,0.
                if (MainCanvas.tickCount % 2 == 0) {
                    super.frameIndex++;
                    if (super.frameIndex >= super.effect.frames.length)
                        super.frameIndex = 0;
                }
            }
            // When selected, the name rises to height + line height + 7 to make room for the
            // marker at height + 2. Otherwise it sits at height + line height + 3.
            if (getSelf().selection != null && getSelf().selection.equals(this)) {
                Font.nameFont.drawString(g, this.def.name, this.x, this.y - super.height - Font.lineFont.getHeight() - 7, 2, Font.nameColor);
                Draw.drawSprite(g, 988, this.x, this.y - super.height - 2, 0, 33);
            } else {
                Font.nameFont.drawString(g, this.def.name, this.x, this.y - super.height - 3 - Font.lineFont.getHeight(), 2, Font.nameColor);
            }
        }
    }

    public static void initStatics() {}

    public static void releaseStatics() {
        defs = null;
    }

    public static void staticInit() {
        Settings.setMode(26);
        initStatics();
    }

    public static void staticReset() {
        defs = null;
    }
}
