/*
 * Provides a mode setter whose body is empty, so calls change nothing.
 */
package game.ui;

public class Config
{	
	public static void setMode (int mode)
	{
	}
}
