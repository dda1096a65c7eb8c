package app.combat;

/**
 * The class code is read as one signed byte from the player packets, so it runs from -128 to 127.
 */
public final class Pose {
    /** The character class; 6 is the healer. */
    public int code;
}
