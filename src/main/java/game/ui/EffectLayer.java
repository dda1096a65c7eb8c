/*
 * Pairs the two part lists of one effect layer: those paintTop draws and those paintBottom draws.
 */
package game.ui;

public final class EffectLayer {
   public SynchronizedVector topParts = new SynchronizedVector();
   public SynchronizedVector bottomParts = new SynchronizedVector();

   public EffectLayer(SynchronizedVector v1, SynchronizedVector v2) {
      this.topParts = v1;
      this.bottomParts = v2;
   }
}
