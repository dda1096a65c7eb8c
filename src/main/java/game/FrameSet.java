/*
 * Holds the frames of one part set, with the array length chosen by the index given at
 * construction.
 */
package game;

public final class FrameSet
{

    public FrameInfo[] frames;
    public int id;

    /**
     * Indices 0 to 3 give 8, 18, 10 or 2 frames; any other index leaves frames null, and id is not
     * set here.
     */
    public FrameSet(int idx)
    {
        if (idx == 0)
        {
            this.frames = new FrameInfo[8];
        }
        if (idx == 1)
        {
            this.frames = new FrameInfo[18];
        }
        if (idx == 2)
        {
            this.frames = new FrameInfo[10];
        }
        if (idx == 3)
        {
            this.frames = new FrameInfo[2];
        }
    }

}
