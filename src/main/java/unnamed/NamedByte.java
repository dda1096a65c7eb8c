/*
 * Pairs a name string with a byte value.
 */
package unnamed;

public final class NamedByte {
   public byte value;
   public String name;

   public NamedByte(String name, byte value) {
      this.name = name;
      this.value = value;
   }
}
