package game.ui;

/** Class definition: kind, name, three numeric values (statC is used as the
 *  skill icon), labels and the class's skills. */
public final class ClassDef {

    public byte kind;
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
