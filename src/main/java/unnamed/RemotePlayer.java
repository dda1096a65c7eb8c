package unnamed;

/**
 * Another player. On the map list actor is the player itself; in the party list it is the player
 * on the map, or null when the member is elsewhere.
 */
public final class RemotePlayer extends Actor {
    public int playerId;
    public Actor actor;

    public RemotePlayer(int id, String name) {
        // id and playerId start equal; actor points to itself for the map list.
        this.id = id;
        this.playerId = id;
        this.name = name;
        this.actor = this;
    }
}
