package game;

/** One target of a cast: a monster or a player, with the skill's info. */
public final class TargetEntry
{
    /**
     * Plain holder. info is untyped, so readers must cast it.
     */
    public Object info;
    public Entity monster;
    public Player player;
}
