package game;

/** A member of the party; player is null while he is not on this map. */
public final class Teammate
{
    /**
     * id and name come from the constructor. player is assigned separately, when he appears.
     */
    public int id;
    public String name;
    public Player player;

    public Teammate(int id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
