package game.ui;

/** The kind of a ground item: its item code, its kind and whether it stacks with one held. */
public final class LootDef {

    public int code;
    public int kind;
    public boolean flagged;

    public LootDef(int code, int kind, boolean flagged) {
        this.code = code;
        this.kind = kind;
        this.flagged = flagged;
    }
}
