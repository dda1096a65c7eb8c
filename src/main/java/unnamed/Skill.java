/*
 * Skill instance whose startTime and duration define a cooldown window; drawCooldown and
 * isCoolingDown both compare the elapsed milliseconds with duration. Each of the three getters
 * returns the matching BotDriver value in place of the base value whenever its flag is set.
 */
package unnamed;

public final class Skill {
    public SkillDef def;
    public short id;
    public int x;
    public int y;
    public int duration;
    public long startTime;
    public int baseValue;
    public int baseCost;
    public int baseRange;
    public int index;
    public Level[] levels;
    public boolean flashing;
    public int useCount;

    public Skill() {
        this.flashing = false;
    }

    public final void drawCooldown(final int x, final int y, final GameGraphics g) {
        Draw.drawSprite(g, this.def.castTime, x, y, 0, Palette.overlayColor);
        final long elapsed;
        if ((elapsed = System.currentTimeMillis() - this.startTime) < this.duration) {
            g.setColor(3355443);
            // While flashing, tick % 6 values of 3 to 5 switch to the second grey, so the shade
            // blinks.
            if (this.flashing && GameState.tick % 6 > 2) {
                g.setColor(4473924);
            }
            // The 18-by-18 shade around (x, y) shrinks from the top as time passes. Halfway
            // through, progress is 9 and only the lower 9 rows stay shaded.
            final int progress = (int)(elapsed * 18L / this.duration);
            g.fillRect(x - 9, y - 9 + progress, 18, 18 - progress);
        }
        else {
            // Once the cooldown is over the flash is cleared, so it has to be set again for the
            // next cooldown.
            this.flashing = false;
        }
    }

    public final boolean isCoolingDown() {
        return System.currentTimeMillis() - this.startTime < this.duration;
    }

    public final int getValue() {
        return BotDriver.hasBonusValue ? BotDriver.bonusValue : this.baseValue;
    }

    public final int getCost() {
        return BotDriver.hasBonusCost ? BotDriver.bonusCost : this.baseCost;
    }

    public final int getRange() {
        return BotDriver.hasBonusRange ? BotDriver.bonusRange : this.baseRange;
    }
}
