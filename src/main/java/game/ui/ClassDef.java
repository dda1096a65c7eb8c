package game.ui;

/** Class definition: kind, name, three numeric values (statC is used as the
 *  skill icon), labels and the class's skills. */
public final class ClassDef {

    public byte kind;
    /** The skill id the requests and the skill icons use, and the id buffs name. */
    public int index;
    public int id;
    public String name;
    public int statA;
    public int statB;
    /**
     * statC is the frame region drawn as each skill's icon.
     */
    public int statC;
    public String[] labels;
    public Skill[] skills;
}
