package app.combat;

/**
 * A monster template: its name and base hit points.
 */
public final class MobType {
    public String name = "";
    /**
     * Set once, to 100 times the level of the first mob seen of the type.
     */
    public int baseValue;
}
