/*
 * A plain holder for a text, a short x and y offset and a selected flag, all public and set by the
 * caller.
 */
package unnamed;

public final class Marker {
   public String text;
   public boolean selected = false;
   public short offsetX;
   public short offsetY;

   public Marker(String text, short offsetX, short offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.text = text;
   }
}
