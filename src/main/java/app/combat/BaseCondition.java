package app.combat;

/**
 * A condition that ends a bot task.
 */
public abstract class BaseCondition {
    public abstract boolean checkCondition(Actor actor);

    /**
     * kind and value arrive as bytes, so each must fit in -128..127.
     */
    public abstract void onStart(Actor actor, byte kind, byte value);

    @Override
    public abstract String toString();
}
