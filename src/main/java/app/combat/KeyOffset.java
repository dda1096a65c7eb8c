/*
 * Pairs a string key with a short x and y offset. dirty starts false and is not changed here.
 */
package app.combat;

public final class KeyOffset {
    public short offsetX;
    public short offsetY;
    public String key;
    public boolean dirty = false;

    public KeyOffset(String key, short offsetX, short offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.key = key;
    }
}
