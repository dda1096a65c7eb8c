package game;

/** What an item is: its id, its kind code, and whether it sits on a quick key. */
public final class ItemDef
{
    public int id;
    public int code;
    public boolean quick;
    public int tier;
    public String name;

    public ItemDef(int id, String name)
    {
        this.id = id;
        this.name = name;
        this.quick = id == 16 || id == 17;
    }
}
