package game.ui;

/** What a buff is: its kind, the skill that gives it and its group. */
public final class BuffInfo {

    public int kind;
    public int id;
    public int group;

    public BuffInfo(int kind, int id, int group) {
        this.kind = kind;
        this.id = id;
        this.group = group;
    }
}
