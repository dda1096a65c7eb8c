/*
 * Steps and draws a frame-based sprite at a fixed origin. On each advance call, kind 0 moves to
 * the next frame, kinds 1 to 5 move on every second call, and any other kind never moves. draw
 * picks one strip image per kind and cuts its row at frame times the cell height, so frame has to
 * stay within the strip; nothing in this class bounds it.
 */
package unnamed;

public final class AnimatedIcon {
   public int frame = 0;
   private int originX;
   private int originY;
   private int kind;
   private int tick = 0;

   public AnimatedIcon(int x, int y, int kind) {
      this.originX = x;
      this.originY = y;
      this.kind = kind;
   }

   public final void advance() {
      if(this.kind == 1) {
         ++this.tick;
         if(this.tick % 2 == 0) {
            ++this.frame;
            return;
         }
      } else {
         if(this.kind == 0) {
            ++this.frame;
            return;
         }

         // these kinds step their frame every second tick
         if(this.kind == 2 || this.kind == 3 || this.kind == 4 || this.kind == 5) {
            ++this.tick;
            if(this.tick % 2 == 0) {
               ++this.frame;
            }
         }
      }

   }

   public final void draw(GameGraphics g) {
      if(this.kind == 0) {
         // Kind 0 cells are 3 pixels tall, so frame 4 starts at row 12; kinds 2 to 5 draw 20
         // pixels right of and 4 below the origin.
         g.drawRegion(Assets.tinyDotFrames, 0, this.frame * 3, 3, 3, 0, this.originX, this.originY, 0);
      } else if(this.kind == 1) {
         g.drawRegion(Assets.largeFxFrames, 0, this.frame * 20, 20, 20, 0, this.originX, this.originY, 33);
      } else if(this.kind == 2) {
         g.drawRegion(Assets.badgeFrames, 0, this.frame * 15, 14, 15, 0, this.originX + 20, this.originY + 4, 20);
      } else if(this.kind == 3) {
         g.drawRegion(Assets.smallBadgeFrames, 0, this.frame << 3, 8, 8, 0, this.originX + 20, this.originY + 4, 20);
      } else if(this.kind == 4) {
         g.drawRegion(Assets.smallBadgeAltFrames, 0, this.frame << 3, 8, 8, 0, this.originX + 20, this.originY + 4, 20);
      } else if(this.kind == 5) {
         g.drawRegion(Assets.squareBadgeFrames, 0, this.frame * 14, 14, 14, 0, this.originX + 20, this.originY + 4, 20);
      }

   }
}
