package game;

public final class Tag
{

	/**
	 * Pairs a display name with a one-byte code.
	 */
	public Tag(String s, byte byte0)
	{
		name = s;
		code = byte0;
	}

	public String name;
	public byte code;
}
