package game.ui;

/** Creature template: type id, display name, the three sprite group indices
 *  used for the body parts, and a table of strings. */
public final class MonsterDef {
    public int typeId;
    public String name;
    /**
     * spriteA feeds the first drawn part, spriteC the second and spriteB the third.
     */
    public int spriteA;
    public int spriteB;
    public int spriteC;
    public String[][] frames;
}
