/*
 * Skill stats and requirements, with the cooldown measured from castTime against cooldownMillis in
 * wall-clock milliseconds. drawCooldown draws the icon whose image id is info.range and shades it
 * while the cooldown runs. The damage, range and mana getters return BotController values instead
 * when the matching flag is set.
 */
package game;

public final class Skill
{

    public ClassType info;
    public short skillId;
    public int rank;
    public int currentLevel;
    public int cooldownMillis;
    public long castTime;
    public int damage;
    public int range;
    public int manaCost;
    public int level;
    public Requirement[] requirements;
    public boolean flashing = false;

    public final void drawCooldown(int x, int y, Painter canvas)
    {
        Frame.drawImage(canvas, this.info.range, x, y, 0, Anchor.topLeft);
        long elapsed;
        // The dark overlay shrinks from the top as time passes; with a 1000 ms cooldown and 500 ms
        // elapsed, fillOffset is 9, so the lower 9 of 18 pixels stay covered.
        if ((elapsed = System.currentTimeMillis() - this.castTime) < this.cooldownMillis)
        {
            canvas.setColor(3355443);
            // While flashing, ticks 3 to 5 of every 6 use the lighter shade, giving a blink.
            if (this.flashing && GameState.tick % 6 > 2)
            {
                canvas.setColor(4473924);
            }

            int fillOffset = (int) (elapsed * 18L / this.cooldownMillis);
            canvas.fillRect(x - 9, y - 9 + fillOffset, 18, 18 - fillOffset);
        }
        else
        {
            // Flashing clears the first time the icon is drawn after the cooldown ends.
            this.flashing = false;
        }
    }

    public final boolean isCoolingDown()
    {
        return System.currentTimeMillis() - this.castTime < this.cooldownMillis;
    }

    public final int getDamage()
    {
        return BotController.useBotDamage ? BotController.botDamage : this.damage;
    }

    public final int getRange()
    {
        return BotController.useBotRange ? BotController.botRange : this.range;
    }

    public final int getManaCost()
    {
        return BotController.useBotManaCost ? BotController.botManaCost : this.manaCost;
    }
}
