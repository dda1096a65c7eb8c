/*
 * One sprite placement in a skill-effect frame: region index, offset from the origin, flip flag
 * and layer.
 */
package unnamed;

// Part
public final class EffectPart {
    public short spriteIndex;
    public short offsetX;
    public short offsetY;
    public byte flipMode;
    public byte layer = 0;

    public EffectPart(final int offsetX, final int offsetY, final int spriteIndex) {
        this.spriteIndex = (short)spriteIndex;
        this.offsetX = (short)offsetX;
        this.offsetY = (short)offsetY;
    }
}
