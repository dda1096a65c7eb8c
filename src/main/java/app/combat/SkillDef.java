package app.combat;

public final class SkillDef {
	public byte category;
	/** The skill id the server knows: sent to select it, and the index of its cast animation. */
	public int actionCode, id;
	public String name;
	/**
	 * iconId is the sprite that Skill.drawCooldown draws for each level.
	 */
	public int minLevel, maxLevel, iconId;
	public String[] descriptionLines;
	public Skill[] levels;
}
