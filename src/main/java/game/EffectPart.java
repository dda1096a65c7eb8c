/*
 * One sprite placement in an effect step: source frame index, offset, flip flag and a flag for the
 * top or bottom layer.
 */
package game;

public final class EffectPart
{
	public short spriteIndex;

	public short offsetX;

	public short offsetY;

	public byte flipped;

	public byte isBottom = 0;

	public EffectPart(final int offsetX, final int offsetY, final int spriteIndex)
	{
		this.spriteIndex = (short) spriteIndex;
		this.offsetX = (short) offsetX;
		this.offsetY = (short) offsetY;
	}
}
