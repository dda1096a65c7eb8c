/*
 * Plays a sprite frame animation from Assets.effectImages on the objects list, either at a fixed
 * point or following a Player. A counted effect ends after loopsLeft passes through its frames. A
 * spawnTimed effect instead loops until its wall-clock expiry passes. Every 11th tick, an attached
 * effect is also dropped when its Player is neither the local one nor in Assets.actors.
 */
package game.ui;

public final class SkillEffect extends GameObject {
   private Sprite sprite;
   private int frame;
   private int x;
   private int y;
   /**
    * 1 draws unmirrored; any other value mirrors the sprite and multiplies each frame's x offset,
    * so -1 reflects the offset too.
    */
   private int flip = 1;
   private Player target;
   private short loopsLeft = 0;
   /**
    * Nonzero selects timed mode; zero means loop counting.
    */
   private long expireTime = 0L;

   public static void spawn(int spriteId, int x, int y, int loops) {
      SkillEffect e = new SkillEffect();
      e.sprite = Assets.effectImages[spriteId];
      e.x = x;
      e.y = y;
      // A count of 0 or less still plays one full pass, since the count is checked only when a
      // pass ends.
      e.loopsLeft = (short)loops;
      objects.addElement(e);
   }

   public static void spawnFlipped(int spriteId, int x, int y, int loops, byte flip) {
      SkillEffect e = new SkillEffect();
      e.sprite = Assets.effectImages[spriteId];
      e.x = x;
      e.y = y;
      e.loopsLeft = (short)loops;
      e.flip = flip;
      objects.addElement(e);
   }

   public static void spawnOn(int spriteId, Player target, int loops) {
      SkillEffect e = new SkillEffect();
      e.sprite = Assets.effectImages[spriteId];
      e.target = target;
      e.loopsLeft = (short)loops;
      objects.addElement(e);
   }

   public static void spawnTimed(int spriteId, Player target, int seconds) {
      SkillEffect e = new SkillEffect();
      e.sprite = Assets.effectImages[spriteId];
      e.target = target;
      e.expireTime = System.currentTimeMillis() + (long)(seconds * 1000);
      objects.addElement(e);
   }

   @Override
   public final void draw(GameGraphics g) {
      // Position is taken from the target at each draw, so the effect follows it.
      if(this.target != null) {
         this.x = this.target.x;
         this.y = this.target.y;
      }
      
      int drawX = this.x + this.sprite.frames[this.frame].offsetX * this.flip;
      int drawY = this.y + this.sprite.frames[this.frame].offsetY;
      if (GameCanvas.isOnScreen(drawX, drawY))
    	  FrameRegion.draw(g, this.sprite.frames[this.frame].regionIndex, drawX, drawY, this.flip == 1?0:2, 3);
   }

   @Override
   public final void update() {
      if(this.expireTime != 0L) {
         ++this.frame;
         if(this.frame >= this.sprite.frames.length) {
            this.frame = 0;
         }

         if(System.currentTimeMillis() - this.expireTime > 0L) {
            // Removing an effect whose sprite id is 120 also clears Game.busy.
            if(this.sprite.id == 120) {
               Game.busy = false;
            }

            objects.removeElement(this);
         }
      } else {
         ++this.frame;
         if(this.frame >= this.sprite.frames.length) {
            --this.loopsLeft;
            if(this.loopsLeft <= 0) {
               if(this.sprite.id == 120) {
                  Game.busy = false;
               }

               objects.removeElement(this);
            } else {
               this.frame = 0;
            }
         }
      }

      if(GameCanvas.tick % 11 == 0 && this.target != null && this.target != Player.get() && !Assets.actors.contains(this.target)) {
         objects.removeElement(this);
      }

   }
}
