package unnamed;

public final class ItemTemplate {
    public int id;
    public int type;
    public boolean stackable;
    public String name;
}
