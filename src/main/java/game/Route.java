package game;

/** The points an escorted player walks; index is the point reached. */
public final class Route
{
    public int index;
    public Point[] points = new Point[0];
}
