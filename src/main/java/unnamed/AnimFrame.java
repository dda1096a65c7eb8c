/*
 * Template data read by TileSprite: a type, a shown name, three sheet indices and a string grid.
 */
package unnamed;

public final class AnimFrame {
    public int type;
    public String iconName;
    public int leftPart;
    public int middlePart;
    public int rightPart;
    public String[][] frames;
}
