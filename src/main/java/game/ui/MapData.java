package game.ui;

/** Data holder for a map. */
final public class MapData
{
	public SynchronizedVector entries;
	public FrameRegion [] icons;
	public byte [][] tiles;
	public byte [] data;
	//Width and height:
	public int width;
	public int height;
	public byte [] palette;
	public boolean dirty;
	public MapData ()
	{
		entries = new SynchronizedVector ();
		new SynchronizedVector ();
		// Four tile layers; each stays null until assigned.
		tiles = new byte [4] [];
		dirty = false;
	}
}
