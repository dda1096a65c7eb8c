/*
 * Holds a list of effects and draws each one in two passes: drawAll calls paintTop and drawOverlay
 * calls paintBottom. cleanup advances every effect once per call and drops the finished ones. All
 * three loops skip null slots.
 */
package game.ui;

public class ActorGroup {
   public SynchronizedVector items = new SynchronizedVector();

   public final void drawAll(GameGraphics g, int offsetX, int offsetY) {
      for(int i = 0; i < this.items.size(); ++i) {
         SkillEffectData effect;
         if((effect = (SkillEffectData)this.items.elementAt(i)) != null) {
            effect.paintTop(g, offsetX, offsetY);
         }
      }

   }

   public final void drawOverlay(GameGraphics g, int offsetX, int offsetY) {
      for(int i = 0; i < this.items.size(); ++i) {
         SkillEffectData effect;
         if((effect = (SkillEffectData)this.items.elementAt(i)) != null) {
            effect.paintBottom(g, offsetX, offsetY);
         }
      }

   }

   public final void cleanup(byte mode, int stage) {
      for(int i = 0; i < this.items.size(); ++i) {
         SkillEffectData effect;
         if((effect = (SkillEffectData)this.items.elementAt(i)) != null) {
            effect.advance();
            if(effect.finished) {
               this.items.removeElement(effect);
               // Stepping i back after a removal revisits the slot that the next element shifted
               // into; without it that element would miss its advance on this call.
               --i;
            }
         }
      }

      // After the per-effect pass, the whole list is emptied for mode 0 at stage 14 or for mode 1
      // at stage 0; any other pair keeps the surviving effects.
      if(mode == 0 && stage == 14) {
         this.items.removeAllElements();
      }

      if(mode == 1 && stage == 0) {
         this.items.removeAllElements();
      }

   }
}
