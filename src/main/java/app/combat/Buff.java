package app.combat;

/**
 * An effect on a character: its template, length in seconds and start second.
 */
public final class Buff {
    public BuffDef def = new BuffDef();
    public int duration;
    /**
     * Both values are in seconds; the buff ends at startSec + duration.
     */
    public int startSec;
}
