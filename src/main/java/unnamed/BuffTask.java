package unnamed;

/**
 * An abstract GameTask that adds nothing of its own.
 */
public abstract class BuffTask extends GameTask {
}
