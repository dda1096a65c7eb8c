package game;

public final class ChunkData {
	public byte[] header;
	public int offset;
	public int length;
	public Frame[] icons;
	public byte[] payload;

	public boolean compressed = false;
	public ChunkData()
	{
		new SyncVector();
		// blocks starts as four null slots, none filled here.
		blocks = new byte[4][];
	}
	
	public SyncVector queue = new SyncVector();
	
	public byte[][] blocks;
}
