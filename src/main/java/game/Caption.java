package game;

public final class Caption
{

	/**
	 * Starts unselected, with coordinates stored as shorts.
	 */
	public Caption(String s, short word0, short word1)
	{
		selected = false;
		x = word0;
		y = word1;
		text = s;
	}

	public short x;
	public short y;
	public String text;
	public boolean selected;
}
