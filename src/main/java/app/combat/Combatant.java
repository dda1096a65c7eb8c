package app.combat;

/**
 * Holds only the stat id; the cooldowns read this field and nothing else.
 */
public final class Combatant {
    /** The stat id read by the cooldowns. */
    public int id;
}
