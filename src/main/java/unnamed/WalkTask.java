package unnamed;

/**
 * Adds no members to GameTask.
 */
public abstract class WalkTask extends GameTask {
}
