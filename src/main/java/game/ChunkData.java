package game;

public final class ChunkData {
	public byte[] sequence;
	public int maxExtent;
	public int baseSize;
	public Frame[] sourceFrames;
	public byte[] offsets;

	public boolean loaded = false;
	public ChunkData()
	{
		new SyncVector();
		// indexTables starts as four null slots, none filled here.
		indexTables = new byte[4][];
	}
	
	public SyncVector partLayers = new SyncVector();
	
	public byte[][] indexTables;
}
