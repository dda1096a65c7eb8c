package game.ui;

/** A member of the local player's party; player is null while not on the same map. */
public final class PartyMember {

    public String name;
    public int playerId;
    public Player player;

    public PartyMember(int playerId, String name) {
        this.playerId = playerId;
        this.name = name;
    }
}
