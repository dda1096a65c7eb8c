package game.ui;

/** A route of points the player walks; index is the point reached. */
public final class Path {

    public int index;
    public int[] points;

    public Path(int[] points) {
        this.points = points;
    }
}
