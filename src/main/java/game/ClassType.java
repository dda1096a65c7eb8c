/*
 * Plain data record for a character class: stats, description lines, skills and grouping indices.
 */
package game;

public final class ClassType
{
    public byte kind;
    public String name;
    public int power;
    public int speed;
    public int range;
    public String[] descriptions;
    public Skill[] skills;
    public int category;
    public int index;
    public int group;
    public int code;

}
