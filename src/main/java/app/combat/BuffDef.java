package app.combat;

/**
 * The template a Buff refers to.
 */
public final class BuffDef {
    public int id;
    public int kind;
}
