package app.combat;

/**
 * One static counter shared by all screens; nothing here resets it.
 */
public final class Hud {
    /** The count shown over the kind-13 NPC. */
    public static int count;
}
