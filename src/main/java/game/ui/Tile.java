/*
 * A labelled point with short coordinates and a selection flag that starts false.
 */
package game.ui;

public final class Tile {
   public short x;
   public short y;
   public String label;
   public boolean selected = false;

   public Tile(String label, short x, short y) {
      this.x = x;
      this.y = y;
      this.label = label;
   }
}
