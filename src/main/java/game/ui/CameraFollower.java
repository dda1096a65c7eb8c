/*
 * Moves a point from its current x, y towards the player's selected actor, or failing that the
 * selected NPC, and draws a sprite there that faces the way still to travel. update eases the
 * point on each call. Once the move ends, it zeroes all state, detaches itself through
 * target.follower and notifies the player. The static direction tables are shared by every
 * instance and built at class load.
 */
package game.ui;

public final class CameraFollower {
   /**
    * Counts down once per update while following; at 0 the follow ends even if the point is still
    * outside the target box.
    */
   public int delay = 0;
   public int x;
   public int y;
   private int targetX;
   private int targetY;
   private int velX;
   private int velY;
   /**
    * Low bits of the scaled step that did not make up a whole pixel, carried into the next update.
    */
   private int velXFrac;
   private int velYFrac;
   private Player target;
   private ImageBank images = null;
   private static byte[] frameSeq;
   private static int[] pathStops;
   private static int[] frameSizes;

   static {
      // The tables are built at class load. releaseTables or clearStatics null them, and initTables
      // must run again before draw is used.
      Config.setMode(3);
      initStatics();
   }

   public static void initTables() {
      frameSeq = new byte[]{(byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0};
      pathStops = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
      frameSizes = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
   }

   public CameraFollower(Player target, ImageBank images) {
      this.target = target;
      this.images = images;
   }

   public final void update() {
      // With neither an actor nor an NPC selected, the body is skipped and the follow ends
      // straight away.
      if(this.target.targetActor != null || this.target.targetNpc != null) {
         if(this.target.targetActor != null) {
            this.targetX = this.target.targetActor.x;
            // The aim point sits a quarter of the actor's height above its position.
            this.targetY = this.target.targetActor.y - this.target.targetActor.height / 4;
         } else if(this.target.targetNpc != null) {
            this.targetX = this.target.targetNpc.mapX;
            this.targetY = this.target.targetNpc.mapY - this.target.targetNpc.spriteHeight / 4;
         }

         int dx = this.targetX - this.x;
         int dy = this.targetY - this.y;
         // The shift sets the easing divisor: 16 by default, 8 when |dx| + |dy| is below 60 and 4
         // below 30.
         int shift = 4;
         // Since velX is the gap scaled by 4, shifts of 4, 3 and 2 move a quarter, a half or all
         // of the gap. For example, dx 20 with dy 0 picks shift 2, and 80 >> 2 = 20 lands on the
         // target in one call.
         if(TrigMath.abs(dx) + TrigMath.abs(dy) < 30) {
            shift = 2;
         } else if(TrigMath.abs(dx) + TrigMath.abs(dy) < 60) {
            shift = 3;
         }

         // ease towards the target in 1/16 to 1/4 steps, snapping when close
         if(this.x != this.targetX) {
            // Gaps of 1 to 4 px snap straight to the target, so the easing never crawls through
            // the last few pixels.
            if(dx > 0 && dx < 5) {
               this.x = this.targetX;
            } else if(dx < 0 && dx > -5) {
               this.x = this.targetX;
            } else {
               // Worked example: 40 px away with shift 4 gives velX = 160 and a step of 160 >> 4 =
               // 10 px. The low shift bits carry into the next call.
               this.velX = this.targetX - this.x << 2;
               this.velXFrac += this.velX;
               this.x += this.velXFrac >> shift;
               // For a negative gap the arithmetic shift rounds down and the mask keeps a
               // non-negative remainder: with dx -40 and shift 4, -160 >> 4 = -10 and -160 & 15 =
               // 0.
               this.velXFrac &= (1 << shift) - 1;
            }
         }

         if(this.y != this.targetY) {
            if(dy > 0 && dy < 5) {
               this.y = this.targetY;
            } else if(dy < 0 && dy > -5) {
               this.y = this.targetY;
            } else {
               this.velY = this.targetY - this.y << 2;
               this.velYFrac += this.velY;
               this.y += this.velYFrac >> shift;
               this.velYFrac &= (1 << shift) - 1;
            }
         }

         int left = 0;
         int top = 0;
         int right = 0;
         int bottom = 0;
         if(this.target.targetActor != null) {
            // The box around the aim point reaches a quarter of the target's width and height each
            // way.
            left = this.targetX - this.target.targetActor.width / 4;
            right = this.targetX + this.target.targetActor.width / 4;
            top = this.targetY - this.target.targetActor.height / 4;
            bottom = this.targetY + this.target.targetActor.height / 4;
         } else if(this.target.targetNpc != null) {
            left = this.targetX - this.target.targetNpc.spriteWidth / 4;
            right = this.targetX + this.target.targetNpc.spriteWidth / 4;
            top = this.targetY - this.target.targetNpc.spriteHeight / 4;
            bottom = this.targetY + this.target.targetNpc.spriteHeight / 4;
         }

         if(this.delay > 0) {
            --this.delay;
         }

         // Following goes on only while delay is still above 0 and the point is outside the box;
         // reaching the box or running out of delay ends it. A delay of 0 before the call ends the
         // follow after one step.
         if(this.delay != 0 && (this.x < left || this.x > right || this.y < top || this.y > bottom)) {
            return;
         }
      }

      // Ending zeroes all motion state, hands control back to the player, and resumes its
      // auto-move when that flag is set.
      this.target.follower = null;
      this.velYFrac = 0;
      this.velXFrac = 0;
      this.velY = 0;
      this.velX = 0;
      this.targetY = 0;
      this.targetX = 0;
      this.y = 0;
      this.x = 0;
      this.target.onFollowFinished();
      if(this.target.autoMove) {
         this.target.resumeAutoMove();
      }

   }

   public final void draw(GameGraphics g) {
      byte frameIndex = 0;
      // dy is negated so the angle is measured with y growing upwards.
      int angle = TrigMath.angleOf(this.targetX - this.x, -(this.targetY - this.y));

      int stop;
      // The first range holding the angle wins, so a shared bound such as 15 picks the lower
      // range. Range 16 (345 to 370) wraps to index 0, and an angle in no range keeps index 0. For
      // example, angle 100 falls in 75 to 105, giving index 4, slot frameSeq[4] = 0 and size 6.
      for(stop = 0; stop < pathStops.length - 1; ++stop) {
         if(angle >= pathStops[stop] && angle <= pathStops[stop + 1]) {
            if(stop >= 16) {
               stop = 0;
            }

            frameIndex = (byte)stop;
            break;
         }
      }

      try {
         // frameSeq picks which of the three image slots to draw and frameSizes gives the region
         // size passed on; any exception thrown while drawing is swallowed, so that frame is
         // simply skipped.
         FrameRegion.draw(g, this.images.slots[frameSeq[frameIndex]], this.x, this.y, frameSizes[frameIndex], 3);
      } catch (Exception ignored) {
         ;
      }

   }

   public static void releaseTables() {
      frameSeq = null;
      pathStops = null;
      frameSizes = null;
   }

   public static void initStatics() {
      Config.setMode(58);
      initTables();
   }

   public static void clearStatics() {
      frameSeq = null;
      pathStops = null;
      frameSizes = null;
   }
}
