package game;

/** A request repeated by PollTask: the action id and how often. */
public final class RepeatAction
{
    /**
     * Plain holder filled by its creator. Both fields start at zero.
     */
    public int actionId;
    public int repeatCount;
}
