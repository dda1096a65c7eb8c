package game.ui;

/** What a buff is: its kind, the skill that gives it and its group. */
public final class BuffInfo {

    public int kind;
    /**
     * The id of the skill giving the buff, not of the buff itself.
     */
    public int id;
    public int group;
}
