package game.ui;

/** Entry with an id, a name and a value. */
public final class NamedEntry {

    /**
     * All fields start at Java defaults: id is 0, name and value are null.
     */
    public int id;
    public String name;
    public String value;
}
