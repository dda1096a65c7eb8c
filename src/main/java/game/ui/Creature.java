package game.ui;

/**
 * World-space actor drawn from a {@link MonsterDef} template: special object
 * types (13, 27, 31) draw a single prop, all others a three-part figure with
 * a name plate.
 */
public final class Creature extends Player {

    public MonsterDef info;
    /** Template table indexed by the constructor's template index. */
    public static MonsterDef[] templates;

    static {
        // Runs once when the class is loaded, before any constructor or static method.
        Config.setMode(9);
        initStatics();
    }

    /**
     * Build a creature at {@code (x,y)} of type {@code type}, bound to the
     * template at index {@code infoIndex}.
     */
    public Creature(int x, int y, int type, int infoIndex) {
        this.x = x;
        this.y = y;
        this.type = type;
        // infoIndex must be within templates, and templates must be assigned before any creature
        // is built.
        info = templates[infoIndex];
    }

    /** Clear the overlay effect on every creature in the shared list. */
    public static void resetAll() {
        // Every element of the shared list must be a Creature, or the cast throws.
        for (int i = 0; i < Assets.creatures.size(); i++) {
            Creature c = (Creature) Assets.creatures.elementAt(i);
            c.overlay = null;
            // -1 means no frame; draw() only shows the overlay when overlayFrame >= 0.
            c.overlayFrame = -1;
        }
    }

    /**
     * Start an overlay effect when the local player's weapon or current item
     * matches this creature's type: effect 62 at the last step of the player's
     * path, otherwise effect 57.
     */
    @Override
    public final void updateState() {
        if (overlay == null) {
            // Maps weapon types 1 to 6 onto creature type ids: 1 and 2 match 9, 3 and 4 match 10,
            // 5 and 6 match 11. Index 0 is never read because type > 0 is checked first.
            byte[] weaponFamily = {-1, 9, 9, 10, 10, 11, 11};
            // The weapon is only compared while the player's state is 9 or 10.
            if (Player.get().state >= 9 && Player.get().state <= 10
                    && Player.get().weapon.type > 0
                    && weaponFamily[Player.get().weapon.type] == info.typeId) {
                if (Player.get().path != null) {
                    // The overlay is set only at the last path step. Earlier steps leave it null,
                    // so the test repeats on the next update.
                    if (Player.get().path != null
                            && (Player.get().path.index + 1) == Player.get().path.points.length) {
                        overlay = Assets.effects[62];
                        overlayFrame = 0;
                    }
                } else {
                    overlay = Assets.effects[57];
                    overlayFrame = 0;
                }
            } else {
                Assets.refresh();
                byte itemFamily = Assets.currentItemType();
                if (Player.get().path == null && itemFamily == info.typeId) {
                    overlay = Assets.effects[57];
                    overlayFrame = 0;
                } else if (Player.get().path != null && itemFamily == info.typeId) {
                    // Unlike the weapon branch, a path that has not reached its last step still
                    // gets effect 57.
                    if ((Player.get().path.index + 1) == Player.get().path.points.length) {
                        overlay = Assets.effects[62];
                    } else {
                        overlay = Assets.effects[57];
                    }
                    overlayFrame = 0;
                }
            }
        }
        // The base update runs on every call, after any overlay has been chosen.
        super.updateState();
    }

    /**
     * Render into {@code g}. Invisible creatures and type 15 draw nothing;
     * dying creatures use the base drawing. Types 13, 31 and 27 draw a single
     * prop (type 13 with the gold value); all others draw three sprite parts,
     * the overlay effect and the name plate. A selection ring is drawn when
     * this creature is the local player's target.
     */
    @Override
    public final void draw(GameGraphics g) {
        if (!isVisible()) {
            return;
        }
        if (type == 15) {
            return;
        }
        // This check comes before the template check, so dying creatures are drawn even when info
        // is null.
        if (dying != 0) {
            super.draw(g);
            return;
        }

        if (info == null) {
            return;
        }

        // Prop types draw the ring 1 px lower than the figure's ring and skip both the overlay and
        // the name plate.
        if (info.typeId == 13) {
            if (Player.get().target != null && Player.get().target.equals(this)) {
                FrameRegion.draw(g, 988, x, y - heightOffset - 1, 0, 33);
            }
            FrameRegion.draw(g, 1060, x, y, 0, 33);
            // The gold value sits 12 px plus one tiny-font line above y, although it is drawn in
            // the small font.
            Fonts.small.drawString(g, String.valueOf(Game.gold), x,
                    ((y - 10) - 2) - Fonts.tiny.lineHeight(), 2);
            return;
        }

        if (info.typeId == 31) {
            if (Player.get().target != null && Player.get().target.equals(this)) {
                FrameRegion.draw(g, 988, x, y - heightOffset - 1, 0, 33);
            }
            FrameRegion.draw(g, 1291, x, y, 0, 33);
            return;
        }

        if (info.typeId == 27) {
            if (Player.get().target != null && Player.get().target.equals(this)) {
                FrameRegion.draw(g, 988, x, y - heightOffset - 1, 0, 33);
            }
            FrameRegion.draw(g, 1224, x, y, 0, 33);
            return;
        }

        // The parts follow poseBases rows 0, 1 and 2. spriteC feeds the second part and spriteB
        // the third.
        SpriteGroup bodyGrp = Assets.sprites[info.spriteA];
        SpriteGroup grpB = Assets.sprites[info.spriteC];
        SpriteGroup grpC = Assets.sprites[info.spriteB];

        if (facing == 1) {
            // Each poseBases[pose][part] entry holds a frame index, an x offset and an upward y
            // offset.
            FrameRegion.draw(g, bodyGrp.frames[Player.poseBases[pose][0][0]].imageId,
                    (x + Player.poseBases[pose][0][1]) + bodyGrp.frames[Player.poseBases[pose][0][0]].offsetX,
                    (y - Player.poseBases[pose][0][2]) + bodyGrp.frames[Player.poseBases[pose][0][0]].offsetY, 0, 0);
            FrameRegion.draw(g, grpB.frames[Player.poseBases[pose][1][0]].imageId,
                    (x + Player.poseBases[pose][1][1]) + grpB.frames[Player.poseBases[pose][1][0]].offsetX,
                    (y - Player.poseBases[pose][1][2]) + grpB.frames[Player.poseBases[pose][1][0]].offsetY, 0, 0);
            FrameRegion.draw(g, grpC.frames[Player.poseBases[pose][2][0]].imageId,
                    (x + Player.poseBases[pose][2][1]) + grpC.frames[Player.poseBases[pose][2][0]].offsetX,
                    (y - Player.poseBases[pose][2][2]) + grpC.frames[Player.poseBases[pose][2][0]].offsetY, 0, 0);
        } else {
            // This facing subtracts the x offsets, so the parts are laid out mirrored around x.
            FrameRegion.draw(g, bodyGrp.frames[Player.poseBases[pose][0][0]].imageId,
                    (x - Player.poseBases[pose][0][1]) - bodyGrp.frames[Player.poseBases[pose][0][0]].offsetX,
                    (y - Player.poseBases[pose][0][2]) + bodyGrp.frames[Player.poseBases[pose][0][0]].offsetY, 2, 24);
            FrameRegion.draw(g, grpB.frames[Player.poseBases[pose][1][0]].imageId,
                    (x - Player.poseBases[pose][1][1]) - grpB.frames[Player.poseBases[pose][1][0]].offsetX,
                    (y - Player.poseBases[pose][1][2]) + grpB.frames[Player.poseBases[pose][1][0]].offsetY, 2, 24);
            FrameRegion.draw(g, grpC.frames[Player.poseBases[pose][2][0]].imageId,
                    (x - Player.poseBases[pose][2][1]) - grpC.frames[Player.poseBases[pose][2][0]].offsetX,
                    (y - Player.poseBases[pose][2][2]) + grpC.frames[Player.poseBases[pose][2][0]].offsetY, 2, 24);
        }

        if (overlayFrame >= 0 && overlay != null && dying == 0) {
            FrameRegion.draw(g, overlay.frames[overlayFrame].regionIndex,
                    overlay.frames[overlayFrame].offsetX + x, overlay.frames[overlayFrame].offsetY + y,
                    0, 3);
            // advance the effect on even ticks, looping at the end
            if (GameCanvas.tick % 2 == 0) {
                overlayFrame++;
                if (overlayFrame >= overlay.frames.length) {
                    overlayFrame = 0;
                }
            }
        }

        // A targeted creature's name moves 4 px higher to make room for the ring at y -
        // heightOffset - 2.
        if (Player.get().target == null || !Player.get().target.equals(this)) {
            Fonts.nameFont.drawString(g, info.name, x,
                    (y - heightOffset) - 3 - Fonts.tiny.lineHeight(),
                    2, Fonts.nameColor);
        } else {
            Fonts.nameFont.drawString(g, info.name, x,
                    (((y - heightOffset) - Fonts.tiny.lineHeight()) - 7),
                    2, Fonts.nameColor);
            FrameRegion.draw(g, 988, x, y - heightOffset - 2, 0, 33);
        }
    }

    /** No-op load hook. */
    public static void preload() {
    }

    /** Drop the template table. */
    public static void clearTemplates() {
        // After this, constructing a Creature throws until templates is assigned again.
        templates = null;
    }

    /** Drop the template table. */
    public static void releaseTemplates() {
        templates = null;
    }

    // Per-class static initialisation.
    public static void initStatics() {
        Config.setMode(26);
        preload();
    }

}
