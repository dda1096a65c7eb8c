package game.ui;

/** A buff on a player: remaining seconds counted from startSeconds (seconds of the clock). */
public final class Buff {

    public BuffInfo info;
    /**
     * In seconds, measured against startSeconds.
     */
    public int remaining;
    public int startSeconds;
}
