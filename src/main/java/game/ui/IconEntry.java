/*
 * Plain data record filled by its constructors; only the type-to-image mapping does any work.
 */
package game.ui;

/** An entry with an icon (imageId, picked by type), a text, an amount and an enabled flag. */
public final class IconEntry {
   public int imageId;
   public int posX;
   public int kind;
   public String text;
   public boolean enabled;
   public int amount;
   public int extra;

   public IconEntry() {
   }

   public IconEntry(int type, int posX, int kind, String text, int amount, boolean enabled) {
      // Types 0 to 6 each map to a fixed image id, and any other type leaves imageId at 0. Neither
      // constructor sets extra.
      switch(type) {
      case 0:
         this.imageId = 647;
         break;
      case 1:
         this.imageId = 1182;
         break;
      case 2:
         this.imageId = 1181;
         break;
      case 3:
         this.imageId = 643;
         break;
      case 4:
         this.imageId = 645;
         break;
      case 5:
         this.imageId = 676;
         break;
      case 6:
         this.imageId = 1119;
      }

      this.posX = posX;
      this.kind = kind;
      this.text = text;
      this.amount = amount;
      this.enabled = enabled;
   }
}
