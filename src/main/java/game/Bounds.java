/*
 * Mutable holder for a position, size, offset and scale; both constructors set only the position,
 * so width, height and scale start at zero.
 */
package game;

public final class Bounds
{

    public int posX;
    public int posY;
    public int width;
    public int height;
    public int offset = 0;
    public int scale;

    public Bounds()
    {
        this.posX = 0;
        this.posY = 0;
    }

    public Bounds(int posX, int posY)
    {
        this.posX = posX;
        this.posY = posY;
    }
}
