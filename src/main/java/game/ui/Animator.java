/*
 * Plays a sprite strip at a fixed spot. kind picks the strip, the frame size and the offset;
 * advance steps the frame counter, and draw cuts the matching region out of the strip. frame only
 * grows in this class and is never wrapped here.
 */
package game.ui;

public final class Animator {
   private int x;
   private int y;
   public int frame = 0;
   private int kind;
   /**
    * Counts advance calls for kinds 1 to 5 only; kind 0 never touches it.
    */
   private int tick = 0;

   public Animator(int x, int y, int kind) {
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   public final void advance() {
      // kind 0 steps every tick, the others every second tick
      if(this.kind == 1) {
         ++this.tick;
         if(this.tick % 2 == 0) {
            ++this.frame;
         }
      } else if(this.kind == 0) {
         ++this.frame;
      } else if(this.kind == 2 || this.kind == 3 || this.kind == 4 || this.kind == 5) {
         ++this.tick;
         if(this.tick % 2 == 0) {
            ++this.frame;
         }
      }

   }

   /**
    * The source row is frame times the frame height, so kind 1 at frame 3 reads the 20x20 cell at
    * y 60; kinds 3 and 4 use frame << 3, which is frame * 8. Kinds 2 to 5 draw 20 px right and 4
    * px down of the stored point, and any other kind draws nothing.
    */
   public final void draw(GameGraphics g) {
      if(this.kind == 0) {
         g.drawRegion(Assets.dotStrip, 0, this.frame * 3, 3, 3, 0, this.x, this.y, 0);
      } else if(this.kind == 1) {
         g.drawRegion(Assets.burstStrip, 0, this.frame * 20, 20, 20, 0, this.x, this.y, 33);
      } else if(this.kind == 2) {
         g.drawRegion(Assets.wideIconStrip, 0, this.frame * 15, 14, 15, 0, this.x + 20, this.y + 4, 20);
      } else if(this.kind == 3) {
         g.drawRegion(Assets.smallIconStrip, 0, this.frame << 3, 8, 8, 0, this.x + 20, this.y + 4, 20);
      } else if(this.kind == 4) {
         g.drawRegion(Assets.miniIconStrip, 0, this.frame << 3, 8, 8, 0, this.x + 20, this.y + 4, 20);
      } else if(this.kind == 5) {
         g.drawRegion(Assets.squareIconStrip, 0, this.frame * 14, 14, 14, 0, this.x + 20, this.y + 4, 20);
      }

   }
}
