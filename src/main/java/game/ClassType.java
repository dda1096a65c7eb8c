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

}
