/*
 * One body-part frame: a sprite id plus signed byte offsets added to the draw position.
 */
package app.combat;

public final class PartFrame {
	public short spriteId;

	public byte offsetX, offsetY;
}
