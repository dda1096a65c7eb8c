package app.combat;

public final class SkillDef {
	public byte category;
	public String name;
	/**
	 * iconId is the sprite that Skill.drawCooldown draws for each level.
	 */
	public int minLevel, maxLevel, iconId;
	public String[] descriptionLines;
	public Skill[] levels;
}
