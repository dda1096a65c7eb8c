/*
 * Actor drawn from a shared AnimFrame template, chosen by index from the static templates array,
 * which must be filled before any constructor runs. updateAnimation picks an overlay from
 * Assets.animFrames, either 57 or 62. It compares the template type with the player's equipped
 * level or with the current tile kind, checks how far along the path the player is, and then
 * defers to Actor. draw renders one fixed sprite for template types 13, 31 and 27; for other types
 * it assembles three sheet parts by direction, plays the overlay and labels the sprite with its
 * name. clearAllStates resets every sprite in Assets.tileSprites so that each one chooses its
 * overlay again.
 */
package unnamed;

public final class TileSprite extends Actor {
    public AnimFrame template;
    /**
     * Shared by all instances; each instance keeps the entry chosen at construction.
     */
    public static AnimFrame[] templates;

    public TileSprite(int kind, int x, int y, int index) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        // templates must be non-null and index within its bounds, or construction throws.
        this.template = templates[index];
    }

    public static void clearAllStates() {
        // Dropping anim and setting frameIndex to -1 hides the overlay and makes the next
        // updateAnimation choose one afresh.
        for (int i = 0; i < Assets.tileSprites.size(); i++) {
            TileSprite sprite = (TileSprite) Assets.tileSprites.elementAt(i);
            sprite.anim = null;
            sprite.frameIndex = -1;
        }
    }

    @Override
    public final void updateAnimation() {
        // An overlay is chosen only while none is set; once set, it stays until clearAllStates.
        if (this.anim == null) {
            // Maps equipped.level 1 to 6 onto template types 9, 9, 10, 10, 11, 11. Level 0 maps to
            // -1 but is excluded by the level > 0 test, and level must not exceed 6 to stay inside
            // the table. For example, level 3 matches only templates of type 10.
            byte[] weaponTypes = { -1, 9, 9, 10, 10, 11, 11 };
            if (Actor.player().state >= 9 && Actor.player().state <= 10 && Actor.player().equipped.level > 0 && weaponTypes[Actor.player().equipped.level] == this.template.type) {
                // With a path, animation 62 is chosen only on the final step, where index + 1
                // equals the step count. On earlier steps anim stays null and the choice is
                // retried on the next call. With no path, animation 57 is used.
                if (Actor.player().path != null) {
                    if (Actor.player().path != null && Actor.player().path.index + 1 == Actor.player().path.steps.length) {
                        this.anim = Assets.animFrames[62];
                        this.frameIndex = 0;
                    }
                }
                else {
                    this.anim = Assets.animFrames[57];
                    this.frameIndex = 0;
                }
            }
            else {
                Assets.refreshState();
                final byte tileKind = Assets.currentKind();
                // The same rule is applied with the tile kind. No path and a match gives 57; a
                // path and a match gives 62 on the last step and 57 before it; no match leaves
                // anim null.
                if (Actor.player().path != null || tileKind != this.template.type) {
                    if (Actor.player().path != null && tileKind == this.template.type) {
                        if (Actor.player().path.index + 1 == Actor.player().path.steps.length) {
                            this.anim = Assets.animFrames[62];
                        }
                        else {
                            this.anim = Assets.animFrames[57];
                        }
                        this.frameIndex = 0;
                    }
                }
                else {
                    this.anim = Assets.animFrames[57];
                    this.frameIndex = 0;
                }
            }
        }
        // Actor's own update runs on every call, whether or not an overlay was just chosen.
        super.updateAnimation();
    }

    @Override
    public final void draw(final GameGraphics g) {
        // Hidden sprites and sprites of kind 15 draw nothing.
        if (!this.isShown() || this.kind == 15) return;
        // A non-zero skipCustom switches to plain Actor drawing in place of all the custom drawing
        // below.
        if (skipCustom != 0) {
            super.draw(g);
            return;
        }
        if (this.template != null) {
            // Types 13, 31 and 27 each draw one fixed sprite, with marker 988 above it when this
            // is the player's selected target. Type 13 also shows Game.coins above the sprite.
            if (this.template.type == 13) {
                if (Actor.player().selectedTarget != null && Actor.player().selectedTarget.equals(this)) {
                    Draw.drawSprite(g, 988, this.x, this.y - this.heightOffset - 1, 0, 33);
                }
                Draw.drawSprite(g, 1060, this.x, this.y, 0, 33);
                // The coin count is placed 12 pixels plus one smallFont line height above y, even
                // though it is drawn with iconFont.
                Fonts.iconFont.drawText(g, String.valueOf(Game.coins), this.x, this.y - 10 - 2 - Fonts.smallFont.getHeight(), 2);
                return;
            }
            if (this.template.type == 31) {
                if (Actor.player().selectedTarget != null && Actor.player().selectedTarget.equals(this)) {
                    Draw.drawSprite(g, 988, this.x, this.y - this.heightOffset - 1, 0, 33);
                }
                Draw.drawSprite(g, 1291, this.x, this.y, 0, 33);
                return;
            }
            if (this.template.type == 27) {
                if (Actor.player().selectedTarget != null && Actor.player().selectedTarget.equals(this)) {
                    Draw.drawSprite(g, 988, this.x, this.y - this.heightOffset - 1, 0, 33);
                }
                Draw.drawSprite(g, 1224, this.x, this.y, 0, 33);
                return;
            }
            // Each of the three sheets is drawn with Actor.partLayout[dir][part], whose entries
            // give a frame index, an x offset and a y offset.
            final Sheet leftSheet = Assets.sheets[this.template.leftPart];
            final Sheet middleSheet = Assets.sheets[this.template.rightPart];
            final Sheet rightSheet = Assets.sheets[this.template.middlePart];
            // With flip 1 the layout and frame x offsets are added; otherwise they are subtracted,
            // mirroring around x, and the last two drawSprite arguments change from 0,0 to 2,24.
            // For example, x 100 with layout offset 6 and frame offset 2 draws at 108 unflipped
            // and at 92 mirrored.
            if (flip == 1) {
                Draw.drawSprite(g, leftSheet.frames[Actor.partLayout[this.dir][0][0]].code, this.x + Actor.partLayout[this.dir][0][1] + leftSheet.frames[Actor.partLayout[this.dir][0][0]].flagA, this.y - Actor.partLayout[this.dir][0][2] + leftSheet.frames[Actor.partLayout[this.dir][0][0]].flagB, 0, 0);
                Draw.drawSprite(g, middleSheet.frames[Actor.partLayout[this.dir][1][0]].code, this.x + Actor.partLayout[this.dir][1][1] + middleSheet.frames[Actor.partLayout[this.dir][1][0]].flagA, this.y - Actor.partLayout[this.dir][1][2] + middleSheet.frames[Actor.partLayout[this.dir][1][0]].flagB, 0, 0);
                Draw.drawSprite(g, rightSheet.frames[Actor.partLayout[this.dir][2][0]].code, this.x + Actor.partLayout[this.dir][2][1] + rightSheet.frames[Actor.partLayout[this.dir][2][0]].flagA, this.y - Actor.partLayout[this.dir][2][2] + rightSheet.frames[Actor.partLayout[this.dir][2][0]].flagB, 0, 0);
            }
            else {
                Draw.drawSprite(g, leftSheet.frames[Actor.partLayout[this.dir][0][0]].code, this.x - Actor.partLayout[this.dir][0][1] - leftSheet.frames[Actor.partLayout[this.dir][0][0]].flagA, this.y - Actor.partLayout[this.dir][0][2] + leftSheet.frames[Actor.partLayout[this.dir][0][0]].flagB, 2, 24);
                Draw.drawSprite(g, middleSheet.frames[Actor.partLayout[this.dir][1][0]].code, this.x - Actor.partLayout[this.dir][1][1] - middleSheet.frames[Actor.partLayout[this.dir][1][0]].flagA, this.y - Actor.partLayout[this.dir][1][2] + middleSheet.frames[Actor.partLayout[this.dir][1][0]].flagB, 2, 24);
                Draw.drawSprite(g, rightSheet.frames[Actor.partLayout[this.dir][2][0]].code, this.x - Actor.partLayout[this.dir][2][1] - rightSheet.frames[Actor.partLayout[this.dir][2][0]].flagA, this.y - Actor.partLayout[this.dir][2][2] + rightSheet.frames[Actor.partLayout[this.dir][2][0]].flagB, 2, 24);
            }
            // The overlay advances one frame on even ticks only, and wraps to 0 after the last
            // frame. Because the step happens here, the animation speed depends on how often draw
            // is called.
            if (this.frameIndex >= 0 && this.anim != null && skipCustom == 0) {
                Draw.drawSprite(g, this.anim.frames[this.frameIndex].spriteId, this.x + this.anim.frames[this.frameIndex].offsetX, this.y + this.anim.frames[this.frameIndex].offsetY, 0, 3);
                if (GameState.tick % 2 == 0) {
                    ++this.frameIndex;
                    if (this.frameIndex >= this.anim.frames.length) {
                        this.frameIndex = 0;
                    }
                }
            }
            // The selected target gets its name 4 pixels higher, with marker 988 just above the
            // sprite; other sprites get the name alone.
            if (Actor.player().selectedTarget != null && Actor.player().selectedTarget.equals(this)) {
                Fonts.titleFont.drawText(g, this.template.iconName, this.x, this.y - this.heightOffset - Fonts.smallFont.getHeight() - 7, 2, Fonts.titleColor);
                Draw.drawSprite(g, 988, this.x, this.y - this.heightOffset - 2, 0, 33);
            }
            else {
                Fonts.titleFont.drawText(g, this.template.iconName, this.x, this.y - this.heightOffset - 3 - Fonts.smallFont.getHeight(), 2, Fonts.titleColor);
            }
        }
    }

    public static void initStatic() {
    }

    /**
     * releaseTemplates and clearStatics both drop the template array, and new TileSprites then
     * fail until the array is set again.
     */
    public static void releaseTemplates() {
        TileSprite.templates = null;
    }

    public static void initClass() {
        GameSettings.setLevel(26);
        initStatic();
    }

    public static void clearStatics() {
        TileSprite.templates = null;
    }

    static {
        // Loading the class registers id 9 and runs initClass.
        Static.regClass(9);
        initClass();
    }
}
