/*
 * Holds three sprite indices. EasedFollower picks one of them by direction.
 */
package app.combat;

public final class FrameSet {
    public int[] indices = new int[3];
}
