/*
 * Holds three ints, which SpringFollower reads using frameIndex values from 0 to 2.
 */
package game;

public final class ColorSet
{

	public ColorSet()
	{
		colors = new int[3];
	}

	public int colors[];
}
