package app.combat;

/**
 * A party member or invite: the member's character id, the character if on the map, and name.
 */
public final class PartyInvite {
    public int teamId;
    /**
     * Null while the member is not on the map; addPlayer fills it when the member arrives.
     */
    public Actor inviter;
    public String inviterName = "";

    public PartyInvite(int teamId, String name) {
        this.teamId = teamId;
        this.inviterName = name;
    }
}
