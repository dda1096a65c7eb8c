package game;

/** An effect on a player: info is the skill template that gave it, startTime in seconds. */
public final class Buff
{
    public ClassType info;
    /**
     * Both durationSec and startTime are in seconds.
     */
    public int durationSec;
    public int startTime;
}
