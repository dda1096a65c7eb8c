/*
 * Holds one skill level's stats, cooldown and charges. The stat getters return the StatOverrides
 * value whenever its flag is set. The cooldown runs for cooldownMs from startTime, and
 * drawCooldown shades the icon until that time passes.
 */
package app.combat;

public final class Skill {
	public final void drawCooldown(int posX, int posY, GameGraphics g) {
		Draw.drawSprite(g, def.iconId, posX, posY, 0, UiIcons.cooldownFrame);
		long elapsed;
		if((elapsed = System.currentTimeMillis() - startTime) < cooldownMs) {
			g.setColor(3355443);
			// While flashing, the shade switches colour for 3 of every 6 ticks.
			if(flashing && MainCanvas.tickCount % 6 > 2)
				g.setColor(4473924);
			// progress runs from 0 to 17 as the cooldown passes. The shade keeps its bottom at
			// posY+9 and shrinks from the top; at half the cooldown, progress is 9 and the shade
			// is 9 px tall.
			int progress = (int) ((elapsed * 18L) / cooldownMs);
			g.fillRect((posX - 9), ((posY - 9) + progress), 18, (18 - progress));
		} else {
			// Flashing stops once the cooldown has ended.
			flashing = false;
		}
	}

	public final boolean isCoolingDown() {
		return System.currentTimeMillis() - startTime < cooldownMs;
	}

	public final int getStrength() {
		return StatOverrides.strengthOverride ? StatOverrides.strengthOverrideValue : strength;
	}

	public final int getDefence() {
		return StatOverrides.defenceOverride ? StatOverrides.defenceOverrideValue : defence;
	}

	public final int getAccuracy() {
		return StatOverrides.accuracyOverride ? StatOverrides.accuracyOverrideValue : accuracy;
	}

	public short id;

	public SkillDef def;

	public int strength, defence, accuracy, level;

	public int cooldownMs;

	public Requirement[] requirements;

	public int currentCharges, maxCharges;

	public long startTime;

	public boolean flashing = false;
}
