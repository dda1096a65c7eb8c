/*
 * Holds a piece of text at a short x,y position, with a selected flag.
 */
package game;

public final class Caption
{

	public Caption(String text, short x, short y)
	{
		selected = false;
		this.x = x;
		this.y = y;
		this.text = text;
	}

	public short x;
	public short y;
	public String text;
	public boolean selected;
}
