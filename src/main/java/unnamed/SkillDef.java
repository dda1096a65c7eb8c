/*
 * Skill definition with id, kind, name, power, cost and timing numbers, description lines and the
 * Skill objects attached to it.
 */
package unnamed;

public final class SkillDef {
    public int id;
    public int effectId;
    public byte kind;
    public String name;
    public int power;
    public int manaCost;
    public int castTime;
    public String[] descriptions;
    public Skill[] skills;
}
