/*
 * Moves a point toward the owner's current target, using the primary target if set and otherwise
 * the secondary, and aims a quarter of the target's height above its y. Each update eases the
 * position with fixed-point steps. The follow ends when the owner has no target, when holdFrames
 * reaches 0, or when the point lies inside a box a quarter of the target's size around the aim
 * point. The point then detaches from the owner, zeroes its state, calls onFollowerDone and runs
 * any queued action. draw maps the direction to the aim point onto one of 16 buckets, using static
 * tables built when the class loads.
 */
package unnamed;

public final class Follower {
   public int posX;
   public int posY;
   private int targetX;
   private int targetY;
   private int velX;
   private int velY;
   private int accumX;
   private int accumY;
   private Actor owner;
   private ImageSet sprites = null;
   private static byte[] frameSeq;
   private static int[] stepOffsets;
   private static int[] frameWidths;
   public int holdFrames = 0;

   public Follower(Actor owner, ImageSet sprites) {
      this.owner = owner;
      this.sprites = sprites;
   }

   public final void update() {
      if(this.owner.primaryTarget != null || this.owner.secondaryTarget != null) {
         if(this.owner.primaryTarget != null) {
            this.targetX = this.owner.primaryTarget.x;
            this.targetY = this.owner.primaryTarget.y - this.owner.primaryTarget.height / 4;
         } else if(this.owner.secondaryTarget != null) {
            this.targetX = this.owner.secondaryTarget.x;
            this.targetY = this.owner.secondaryTarget.y - this.owner.secondaryTarget.height / 4;
         }

         int dx = this.targetX - this.posX;
         int dy = this.targetY - this.posY;
         // Shift 4 moves about a quarter of the gap per step. Shift 3 moves about half, and it
         // applies when |dx| + |dy| is under 60; shift 2 closes the whole gap under 30.
         int shift = 4;
         if(MathUtil.abs(dx) + MathUtil.abs(dy) < 30) {
            shift = 2;
         } else if(MathUtil.abs(dx) + MathUtil.abs(dy) < 60) {
            shift = 3;
         }

         if(this.posX != this.targetX) {
            // Gaps of 1 to 4 pixels in either direction snap straight to the target; x and y are
            // handled independently.
            if(dx > 0 && dx < 5) {
               this.posX = this.targetX;
            } else if(dx < 0 && dx > -5) {
               this.posX = this.targetX;
            } else {
               // fixed-point easing: the low shift bits carry over between steps
               this.velX = this.targetX - this.posX << 2;
               this.accumX += this.velX;
               this.posX += this.accumX >> shift;
               this.accumX &= (1 << shift) - 1;
            }
         }

         if(this.posY != this.targetY) {
            if(dy > 0 && dy < 5) {
               this.posY = this.targetY;
            } else if(dy < 0 && dy > -5) {
               this.posY = this.targetY;
            } else {
               this.velY = this.targetY - this.posY << 2;
               this.accumY += this.velY;
               this.posY += this.accumY >> shift;
               this.accumY &= (1 << shift) - 1;
            }
         }

         int minX = 0;
         int minY = 0;
         int maxX = 0;
         int maxY = 0;
         // The finish box spans half the target's width and height, centred on the aim point; a 40
         // by 40 target gives 10 pixels either way.
         if(this.owner.primaryTarget != null) {
            minX = this.targetX - this.owner.primaryTarget.width / 4;
            maxX = this.targetX + this.owner.primaryTarget.width / 4;
            minY = this.targetY - this.owner.primaryTarget.height / 4;
            maxY = this.targetY + this.owner.primaryTarget.height / 4;
         } else if(this.owner.secondaryTarget != null) {
            minX = this.targetX - this.owner.secondaryTarget.width / 4;
            maxX = this.targetX + this.owner.secondaryTarget.width / 4;
            minY = this.targetY - this.owner.secondaryTarget.height / 4;
            maxY = this.targetY + this.owner.secondaryTarget.height / 4;
         }

         // holdFrames counts down once per update; while it is 0, the first update that has a
         // target ends the follow.
         if(this.holdFrames > 0) {
            --this.holdFrames;
         }

         // keep following while time remains and the target area is not reached
         if(this.holdFrames != 0 && (this.posX < minX || this.posX > maxX || this.posY < minY || this.posY > maxY)) {
            return;
         }
      }

      // The owner's link is cleared before onFollowerDone runs, so the callback sees no follower
      // attached.
      this.owner.follower = null;
      this.accumY = 0;
      this.accumX = 0;
      this.velY = 0;
      this.velX = 0;
      this.targetY = 0;
      this.targetX = 0;
      this.posY = 0;
      this.posX = 0;
      this.owner.onFollowerDone();
      if(this.owner.hasQueuedAction) {
         this.owner.runQueuedAction();
      }

   }

   public final void draw(GameGraphics g) {
      // The y difference is negated so that a point higher on screen gives a positive y to
      // atan2Degrees.
      int angle = MathUtil.atan2Degrees(this.targetX - this.posX, -(this.targetY - this.posY));
      int index = 0;

      // Takes the first bucket whose bounds hold the angle; bucket 16 (345 to 370) folds into 0,
      // and an angle that matches no bucket keeps index 0. For 40 degrees, bucket 2 (37 to 52) is
      // chosen, giving image slot frameSeq[2] = 2.
      for(int i = 0; i < stepOffsets.length - 1; ++i) {
         if(angle >= stepOffsets[i] && angle <= stepOffsets[i + 1]) {
            index = i >= 16 ? 0 : i;
            break;
         }
      }

      // Any exception while drawing, such as tables already set to null by releaseTables, is
      // swallowed, and the follower is not drawn that frame.
      try {
         Draw.drawImage(g, this.sprites.imageIds[frameSeq[index]], this.posX, this.posY, frameWidths[index], 3);
      } catch (Exception e) {
      }

   }

    static {
        // Class loading builds the tables, so draw has them until releaseTables or clearStatics
        // sets them to null; those two do the same thing.
        Static.regClass(3);
        initClass();
    }
    public static void releaseTables() {
       frameSeq = null;
       stepOffsets = null;
       frameWidths = null;
    }
    public static void initTables() {
       frameSeq = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
       stepOffsets = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
       frameWidths = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    }
    public static void initClass() {
       GameSettings.setLevel(58);
       initTables();
    }
    public static void clearStatics() {
       frameSeq = null;
       stepOffsets = null;
       frameWidths = null;
    }
 }
