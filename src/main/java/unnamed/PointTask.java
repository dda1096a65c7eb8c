package unnamed;

/**
 * Adds nothing to GameTask and serves only as a distinct type.
 */
public abstract class PointTask extends GameTask {
}
