/*
 * Places one frame region at an offset, with a flip flag and a layer flag where nonzero means
 * bottom.
 */
package game.ui;

public final class FramePart {
   public short frameIndex;
   public short offsetX;
   public short offsetY;
   public byte flip;
   public byte isBottom = 0;

   public FramePart(int x, int y, int frameId) {
      this.frameIndex = (short)frameId;
      this.offsetX = (short)x;
      this.offsetY = (short)y;
   }
}
