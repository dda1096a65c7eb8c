/*
 * Moves and draws a homing shot kept on the shared objects list, in one of two modes. Mode 0 flies
 * at a Player and calls its applyHit on arrival; mode 1 flies back to a Tile and sets that tile's
 * selected flag. Each update drops a trail Animator into the static trails list, then homes in or
 * turns by at most 15 degrees toward what is left of the path. It then moves the shot and advances
 * and prunes every trail. The static playerLevel is written by each launch and picks the trail and
 * sprite tier for all live projectiles, so the latest launch restyles earlier ones. The static
 * tables come from initTables and are nulled by resetStatics and clearStatics.
 */
package game.ui;

import java.util.Vector;

public final class Projectile extends GameObject {
   /**
    * Heading in degrees; setAngle turns it and speed into the per-tick velocity dx and dy, which
    * update adds to the remaining offset before its ten-bit shift.
    */
   private int angle;
   private int dx;
   private int dy;
   /**
    * Grows by 1024 on each homing tick while under 8192, so from 256 it goes 1280, 2304 and on to
    * 7424, then 8448, where it stays.
    */
   private short speed = 256;
   private int x;
   private int y;
   /**
    * Advanced once per update in either mode; homing stops once it reaches 60, and the shot lands
    * wherever it is once it exceeds 60.
    */
   private int age;
   /**
    * hitKind and hitLevel come from the slot and ownerId given to launch and are handed unchanged
    * to applyHit.
    */
   private int hitKind;
   private int hitLevel;
   /**
    * 0 for a shot at a Player, where target is set; 1 for a shot back to a Tile, where source is
    * set and target stays null.
    */
   private int mode;
   private Player target;
   private Tile source;
   private boolean fromSkill;
   private int skillId;
   /**
    * Shared by all skill launches and left alone by resetStatics and clearStatics.
    */
   private static int launchCount = 1;
   private static int playerLevel;
   /**
    * One list shared by every projectile; each update advances all of it, so with two live
    * projectiles every trail advances twice per tick.
    */
   private static Vector trails;
   /**
    * Static, so the last projectile to home sets the value draw uses for every plain shot.
    */
   private static int trailFrame;
   private int frame = 0;
   private int frameIndex;
   private static byte[] frameCycle;
   private static int[] frameSizes;
   /**
    * Consecutive entries bound the direction band of each sprite slot; the last band, 345 to 370,
    * is folded into slot 0.
    */
   private static int[] angleBounds;

   /**
    * Callers that change speed after this must recompute dx and dy themselves, as the mode 1
    * constructor does.
    */
   private void setAngle(int d) {
      this.angle = d;
      this.dx = this.speed * TrigMath.cos(d) >> 10;
      this.dy = this.speed * TrigMath.sin(d) >> 10;
   }

   /**
    * heading goes into the static playerLevel rather than onto the new shot, so it sets the tier
    * for every live projectile.
    */
   public static void launch(int sx, int sy, boolean skill, short heading, int skillId, int slot, int ownerId, Player target) {
      playerLevel = heading;
      objects.addElement(new Projectile(sx, sy, skill, skillId, slot, ownerId, target));
   }

   public static void launchFrom(int sx, int sy, Tile src) {
      objects.addElement(new Projectile(sx, sy, src));
   }

   private Projectile(int x, int y, boolean fromSkill, int skillId, int slot, int level, Player target) {
      this.mode = 0;
      this.x = x;
      this.y = y;
      this.fromSkill = fromSkill;
      this.skillId = skillId;
      this.hitKind = slot;
      this.hitLevel = level;
      this.target = target;
      // launchCount is shared, so skill projectiles in a row start at angle 90, 180 and 270 in
      // turn.
      if(fromSkill) {
         this.setAngle(launchCount * 90);
         ++launchCount;
         if(launchCount > 3) {
            launchCount = 1;
         }
      } else {
         // A plain shot starts at 240 when it is right of the target and at 300 otherwise.
         if(x > target.x) {
            this.setAngle(240);
         } else {
            this.setAngle(300);
         }
      }
   }

   private Projectile(int x, int y, Tile source) {
      this.mode = 1;
      this.x = x;
      this.y = y;
      this.source = source;
      if(x > source.x) {
         this.setAngle(240);
      } else {
         this.setAngle(300);
      }

      // Whatever setAngle chose above is replaced: a mode 1 shot always starts heading 180 at
      // speed 256.
      this.speed = 256;
      this.angle = 180;
      this.dx = this.speed * TrigMath.cos(this.angle) >> 10;
      this.dy = this.speed * TrigMath.sin(this.angle) >> 10;
   }

   @Override
   public final void update() {
      // Above 100 passes 2 to Animator, 51 to 100 passes 5, 31 to 50 passes 4, 1 to 30 passes 3;
      // zero or below adds no trail.
      if(playerLevel > 100) {
         Animator a = new Animator(this.x, this.y, 2);
         trails.addElement(a);
      } else if(playerLevel > 50 && playerLevel <= 100) {
         Animator a = new Animator(this.x, this.y, 5);
         trails.addElement(a);
      } else if(playerLevel > 30 && playerLevel <= 50) {
         Animator a = new Animator(this.x, this.y, 4);
         trails.addElement(a);
      } else if(playerLevel > 0 && playerLevel <= 30) {
         Animator a = new Animator(this.x, this.y, 3);
         trails.addElement(a);
      }
      // set when the homing block below has steered and moved this tick
      boolean homed = false;
      // Only mode 0 sets target, so a mode 1 shot never takes this branch.
      if (target != null) {
	      int dx = target.x - x;
	      // Aims at the middle of the target's height, above its feet.
	      int dy = target.y - (target.height >> 1) - y;
	
	      // home in on the target while it is still far away; the age is advanced once, below
	      if((TrigMath.abs(dx) >= 16 || TrigMath.abs(dy) >= 16) && age < 60) {
	         homed = true;
	         int idx;
	         // Turns only when the target lies within 90 degrees of the heading or is more than 64
	         // pixels away, 4096 being 64 squared.
	         if(Math.abs((idx = TrigMath.angleOf(dx, dy)) - this.angle) < 90 || dx * dx + dy * dy > 4096) {
	            // Snaps when within 15 degrees, else turns 15 the short way: heading 300 toward
	            // 240 gives a difference of -60 and becomes 285; heading 10 toward 350 gives 340
	            // and turns down to -5 before normalizing.
	            if(Math.abs(idx - this.angle) < 15) {
	               this.angle = idx;
	            } else if((idx - this.angle < 0 || idx - this.angle >= 180) && idx - this.angle >= -180) {
	               this.angle = TrigMath.normalizeAngle(this.angle - 15);
	            } else {
	               this.angle = TrigMath.normalizeAngle(this.angle + 15);
	            }
	         }
	
	         if(this.speed < 8192) {
	            this.speed = (short)(this.speed + 1024);
	         }
	      
	         this.dx = this.speed * TrigMath.cos(this.angle) >> 10;
	         this.dy = this.speed * TrigMath.sin(this.angle) >> 10;
	         // The shift applies to the sum, since >> binds looser than +, so the remaining offset
	         // and the velocity are scaled down together.
	         int stepX = dx + this.dx >> 10;
	         this.x += stepX;
	         int stepY = dy + this.dy >> 10;
	         this.y += stepY;
	
	         // pick the sprite slot whose angle range holds the movement direction
	         int angleb = TrigMath.angleOf(stepX, -stepY);
	         int slot = 0;
	         // Slot stays 0 for any angle that falls in no band.
	         for(idx = 0; idx < angleBounds.length - 1; ++idx) {
	            if(angleb >= angleBounds[idx] && angleb <= angleBounds[idx + 1]) {
	               slot = idx >= 16?0:idx;
	               break;
	            }
	         }
	
	         this.frameIndex = slot;
	         // frame picks the image row drawn at the top tier; trailFrame is passed to drawRegion
	         // for every plain shot.
	         this.frame = frameCycle[this.frameIndex];
	         trailFrame = frameSizes[this.frameIndex];
	      }
	   }
      int dx = 0;
      int dy = 0;
      if(this.mode != 0) {
         if(this.mode == 1) {
            dx = this.source.x - this.x;
            // Mode 1 aims 10 pixels above the tile's position and lands within 16 pixels on both
            // axes or after 60 updates.
            dy = this.source.y - 10 - this.y;
            ++this.age;
            if((TrigMath.abs(dx) < 16 && TrigMath.abs(dy) < 16) || this.age > 60) {
               this.source.selected = true;
               objects.removeElement(this);
               return;
            }
         }
      } else {
    	dx = this.target.x - this.x;
   	 	dy = this.target.y - 10 - this.y;
   	 	++this.age;
    	// In animState 5 or 14 the shot jumps half the gap to the target's feet; dx and dy were
    	// taken before the jump, so this tick's arrival test and move still use the old gap.
    	if(this.target.animState == 5 || this.target.animState == 14) {
    		this.x += (this.target.x - this.x) / 2;
    		this.y += (this.target.y - this.y) / 2;
    	}

    	if((TrigMath.abs(dx) < 16 && TrigMath.abs(dy) < 16) || this.age > 60) {
    		// Landing removes the shot and returns, skipping the move and the trail upkeep for
    		// this tick.
    		this.target.applyHit(this.hitKind, this.hitLevel, this.fromSkill, this.skillId);
    		objects.removeElement(this);
    		return;
    	}
      }

      int dang;
      // the homing block above has already steered and moved a far projectile this tick
      if(!homed && (Math.abs((dang = TrigMath.angleOf(dx, dy)) - this.angle) < 90 || dx * dx + dy * dy > 4096)) {
         if(Math.abs(dang - this.angle) < 15) {
            this.angle = dang;
         } else if((dang - this.angle < 0 || dang - this.angle >= 180) && dang - this.angle >= -180) {
            this.angle = TrigMath.normalizeAngle(this.angle - 15);
         } else {
            this.angle = TrigMath.normalizeAngle(this.angle + 15);
         }
      }

      if(!homed) {
         // Steering in this branch changes only angle; the velocity added is whatever the last
         // setAngle or homing step left.
         this.x += dx + this.dx >> 10;
         this.y += dy + this.dy >> 10;
      }
      
      Animator a;
      int d2;
      // The index steps back after each removal so the element shifted into its place is not
      // skipped; an Animator leaves once its frame passes 3.
      for(d2 = 0; d2 < trails.size(); ++d2) {
          (a = (Animator)trails.elementAt(d2)).advance();
          if(a.frame > 3) {
             trails.removeElementAt(d2--);
          }
       }
   }

   @Override
   public final void draw(GameGraphics g) {
      if(this.fromSkill) {
         // Skill shots pick a region from GameCanvas.tick; skill ids with no branch here draw
         // nothing.
         int f = GameCanvas.tick % 7;
         // Skill 114 cycles over 7 ticks: four ticks of one region, then three of the other.
         if(this.skillId == 114) {
            if(f < 4) {
               FrameRegion.draw(g, 1299, this.x, this.y, 0, 3);
            } else {
               FrameRegion.draw(g, 1307, this.x, this.y, 0, 3);
            }
         } else if(this.skillId == 115) {
            int m;
            // Four ticks per region over a cycle of 20; ticks 16 to 19 draw nothing.
            if((m = GameCanvas.tick % 20) < 4) {
               FrameRegion.draw(g, 1379, this.x, this.y, 0, 3);
            } else if(m < 8) {
               FrameRegion.draw(g, 1380, this.x, this.y, 0, 3);
            } else if(m < 12) {
               FrameRegion.draw(g, 1379, this.x, this.y, 0, 3);
            } else if(m < 16) {
               FrameRegion.draw(g, 1382, this.x, this.y, 0, 3);
            }
         } else if(this.skillId == 116) {
            int m;
            // Cycle of 17: four regions for four ticks each, then one blank tick.
            if((m = GameCanvas.tick % 17) < 4) {
               FrameRegion.draw(g, 1399, this.x, this.y, 0, 3);
            } else if(m < 8) {
               FrameRegion.draw(g, 1400, this.x, this.y, 0, 3);
            } else if(m < 12) {
               FrameRegion.draw(g, 1401, this.x, this.y, 0, 3);
            } else if(m < 16) {
               FrameRegion.draw(g, 1402, this.x, this.y, 0, 3);
            }
         } else if(this.skillId == 139) {
            int m;
            if((m = GameCanvas.tick % 20) < 4) {
               FrameRegion.draw(g, 1459, this.x, this.y, 0, 3);
            } else if(m < 8) {
               FrameRegion.draw(g, 1380, this.x, this.y, 0, 3);
            } else if(m < 12) {
               FrameRegion.draw(g, 1461, this.x, this.y, 0, 3);
            } else if(m < 16) {
               FrameRegion.draw(g, 1382, this.x, this.y, 0, 3);
            }
         } else if(this.skillId == 144 || this.skillId == 163) {
            int m;
            if((m = GameCanvas.tick % 20) < 4) {
               FrameRegion.draw(g, 1459, this.x, this.y, 0, 3);
            } else if(m < 8) {
               FrameRegion.draw(g, 1380, this.x, this.y, 0, 3);
            } else if(m < 12) {
               FrameRegion.draw(g, 1461, this.x, this.y, 0, 3);
            } else if(m < 16) {
               FrameRegion.draw(g, 1382, this.x, this.y, 0, 3);
            }
         }
      } else {
         if(playerLevel > 100) {
            // The top tier draws a 31 by 23 cell from row frame; lower tiers draw the fixed
            // top-left 14 or 8 pixel cell, and playerLevel zero or below draws no body.
            g.drawRegion(Assets.projectileImage, 0, this.frame * 23, 31, 23, trailFrame, this.x, this.y, 0);
         } else if(playerLevel > 50 && playerLevel <= 100) {
            g.drawRegion(Assets.projectileImage, 0, 0, 14, 14, trailFrame, this.x, this.y, 0);
         } else if(playerLevel > 30 && playerLevel <= 50) {
            g.drawRegion(Assets.projectileImage, 0, 0, 8, 8, trailFrame, this.x, this.y, 0);
         } else if(playerLevel > 0 && playerLevel <= 30) {
            g.drawRegion(Assets.projectileImage, 0, 0, 8, 8, trailFrame, this.x, this.y, 0);
         }

         // Each plain shot draws the whole shared trail list, so every trail is drawn once per
         // live plain shot.
         for(int i = 0; i < trails.size(); ++i) {
            Animator a;
            if((a = (Animator)trails.elementAt(i)) != null) {
               a.draw(g);
            }
         }
      }
   }

   /**
    * Must run before any projectile updates or draws. The static initializer calls it through
    * initStatics.
    */
   public static void initTables() {
      trails = new Vector();
      trailFrame = 0;
      frameCycle = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
      frameSizes = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
      angleBounds = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
   }

   /**
    * Nulls trails and the tables, so the next update throws NullPointerException on trails until
    * initTables runs again; launchCount and live projectiles are kept.
    */
   public static void resetStatics() {
	   playerLevel = 0;
	   trails = null;
	   trailFrame = 0;
	   frameCycle = null;
	   frameSizes = null;
	   angleBounds = null;
   }

   public static void initStatics() {
      Config.setMode(12);
      initTables();
   }

   /**
    * Same effect as resetStatics.
    */
   public static void clearStatics() {
      playerLevel = 0;
      trails = null;
      trailFrame = 0;
      frameCycle = null;
      frameSizes = null;
      angleBounds = null;
   }

   static {
      // The class initializer sets Config mode 1, then initStatics sets mode 12, so mode 12 is in
      // force once loading ends.
      Config.setMode(1);
      initStatics();
   }
}
