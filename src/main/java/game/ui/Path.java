package game.ui;

/** The player's quest as the server gives it: index is the step reached of points.length steps. */
public final class Path {

    public int index;
    public int[] points;

    public Path(int[] points) {
        this.points = points;
    }
}
