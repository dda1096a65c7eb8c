/*
 * Mob type record: type id, display label, three frame-set indices for the body parts and a grid
 * of labels.
 */
package game;

public final class MobType
{

    public int typeId;
    public String label;
    public int partIndexA;
    public int partIndexB;
    public int partIndexC;
    public String[][] labelGrid;

}
