package game.ui;

/**
 * Skill entry with its class definition, id, grid position, cooldown timing,
 * three level values (each replaceable by a global override) and rank records.
 */
public final class Skill {

    public ClassDef def;
    public short id;
    public int posX;
    public int posY;
    /** Cooldown length in ms. */
    public int duration;
    /** Time the cooldown started, in ms. */
    public long startTime;
    public int level;
    public int levelB;
    public int levelC;
    public int slot;
    public SkillRank[] ranks;
    /** Makes the cooldown veil blink; cleared when the cooldown ends. */
    public boolean flash = false;
    /** Set when the bot casts it. */
    public boolean fired;
    /** Targets one cast reaches, and its reach on each axis. */
    public int maxTargets = 1;
    public int rangeX = 40;
    public int rangeY = 30;
    /** Weapon family 1..6 when it is the player's weapon, 0 for none. */
    public int type;
    /** Casts the server has confirmed. */
    public int useCount;

    /** Draw the icon and, while cooling down, a dark veil over its remaining
     *  part (18 px tall, shrinking from the top). */
    public final void drawCooldown(int x, int y, GameGraphics g) {
        FrameRegion.draw(g, def.statC, x, y, 0, Palette.topLeft);

        long elapsed;
        // elapsed is read once, so the test and the veil size use the same clock value.
        if ((elapsed = System.currentTimeMillis() - startTime) < duration) {
            g.setColor(0x333333);
            // While flashing, the veil is lighter on 3 of every 6 ticks.
            if (flash && GameCanvas.tick % 6 > 2) {
                g.setColor(0x444444);
            }

            // idx runs from 0 to 17 because elapsed < duration. For example, duration 3000 and
            // elapsed 1500 give 9, leaving a 9 px veil at the bottom.
            int idx = (int) (elapsed * 18L / duration);
            g.fillRect(x - 9, y - 9 + idx, 18, 18 - idx);
        } else {
            // flash is cleared only by drawing after the cooldown; isCoolingDown leaves it set.
            flash = false;
        }
    }

    /** True while the cooldown has not yet elapsed. */
    public final boolean isCoolingDown() {
        return System.currentTimeMillis() - startTime < duration;
    }

    /** Level values; each returns the global override when it is active. */
    public final int getLevelA() {
        // Each active override replaces the value for every skill at once.
        return GameState.useOverrideA ? GameState.overrideA : level;
    }

    public final int getLevelB() {
        return GameState.useOverrideB ? GameState.overrideB : levelB;
    }

    public final int getLevelC() {
        return GameState.useOverrideC ? GameState.overrideC : levelC;
    }
}
