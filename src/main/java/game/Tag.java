/*
 * Pairs a name string with a byte code, both public.
 */
package game;

public final class Tag
{

	public Tag(String name, byte code)
	{
		this.name = name;
		this.code = code;
	}

	public String name;
	public byte code;
}
