/*
 * Pairs a text label with a byte flag, both set once at construction.
 */
package game.ui;

public final class LabeledByte {
   public String label;
   public byte flag;

   public LabeledByte(String label, byte flag) {
      this.label = label;
      this.flag = flag;
   }
}
