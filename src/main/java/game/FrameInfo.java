/*
 * One frame of an animation or body part: an image id and a signed byte draw offset.
 */
package game;

public final class FrameInfo
{

    public short imageId;
    public byte offsetX;
    public byte offsetY;

}
