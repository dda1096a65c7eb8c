/*
 * One placed piece of an effect frame: an index into SkillEffect.parts, its pixel offset, a
 * mirroring flag and a layer.
 */
package app.combat;

public final class EffectPart {
    public short partIndex;
    public short offsetX;
    public short offsetY;
    public byte flipped;
    public byte layer = 0;

    public EffectPart(int offsetX, int offsetY, int partIndex) {
        this.partIndex = (short)partIndex;
        this.offsetX = (short)offsetX;
        this.offsetY = (short)offsetY;
    }
}
