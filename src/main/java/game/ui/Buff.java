package game.ui;

/** A buff on a player: remaining seconds counted from startSeconds (seconds of the clock). */
public final class Buff {

    public BuffInfo info;
    public int remaining;
    public int startSeconds;

    public Buff(BuffInfo info, int remaining) {
        this.info = info;
        this.remaining = remaining;
        this.startSeconds = (int) (System.currentTimeMillis() / 1000L);
    }
}
