package unnamed;

/**
 * An item lying on the map. status 2 means it is gone.
 */
public final class GroundItem {
    public int id;
    public int x;
    public int y;
    public int dropX;
    public int dropY;
    public int status;
    public boolean picked;
    public long pickTime;
    public ItemTemplate template;
}
