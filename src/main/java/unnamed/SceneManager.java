/*
 * Keeps a list of SkillEffect children. renderAll calls paintFront on each and renderOverlayAll
 * calls paintBack on each. updateAndPrune advances each one a frame, drops those that report
 * finished, and clears the whole list when called with kind 0 and id 14, or with kind 1 and id 0.
 */
package unnamed;

public class SceneManager {
   public SyncVector children = new SyncVector();

   public final void renderAll(GameGraphics g, int x, int y) {
      SkillEffect effect;
      for(int i = 0; i < this.children.size(); ++i) {
         if((effect = (SkillEffect)this.children.elementAt(i)) != null) {
            effect.paintFront(g, x, y);
         }
      }

   }

   public final void renderOverlayAll(GameGraphics g, int x, int y) {
      SkillEffect effect;
      for(int i = 0; i < this.children.size(); ++i) {
         if((effect = (SkillEffect)this.children.elementAt(i)) != null) {
            effect.paintBack(g, x, y);
         }
      }

   }

   public final void updateAndPrune(byte kind, int id) {
      for(int i = 0; i < this.children.size(); ++i) {
         SkillEffect effect;
         if((effect = (SkillEffect)this.children.elementAt(i)) != null) {
            effect.advanceFrame();
            if(effect.finished) {
               this.children.removeElement(effect);
               // Steps back so the element that moved into slot i is not skipped.
               --i;
            }
         }
      }

      if(kind == 0 && id == 14) {
         this.children.removeAllElements();
      }

      if(kind == 1 && id == 0) {
         this.children.removeAllElements();
      }

   }
}
