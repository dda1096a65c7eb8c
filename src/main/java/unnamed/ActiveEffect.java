package unnamed;

/**
 * An effect running on an actor: duration in seconds from startSecond.
 */
public final class ActiveEffect {
    public SkillDef template;
    public int duration;
    /**
     * Ends at startSecond + duration, e.g. 100 + 30 gives second 130.
     */
    public int startSecond;
}
