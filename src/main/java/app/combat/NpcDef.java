package app.combat;

/**
 * NpcDef - An NPC template and its sprite configuration.
 *
 * Defines appearance and body parts for character rendering.
 */
public final class NpcDef {
    /**
     * Picks the draw path in CharacterSprite; partOne to partThree index Assets.partGroups.
     */
    public int kind;
    /**
     * Filled by the map packet, one def per NPC, at the index its sprite was built with.
     */
    public String name;
    public String[][] frames;
    /** Body part references */
    public int partOne;
    public int partTwo;
    public int partThree;
}
