/*
 * A plain menu item record; the six-argument constructor maps iconType 0 to 6 to a fixed icon id,
 * and the empty constructor leaves every field at its default.
 */
package unnamed;

public final class MenuEntry {
   public int iconId;
   public int posX;
   public int posY;
   public String label;
   public boolean active;
   public int kind;
   public int extraValue;

   public MenuEntry(int iconType, int posX, int posY, String label, int kind, boolean active) {
      // Any other iconType leaves iconId at 0.
      switch(iconType) {
      case 0:
         this.iconId = 647;
         break;
      case 1:
         this.iconId = 1182;
         break;
      case 2:
         this.iconId = 1181;
         break;
      case 3:
         this.iconId = 643;
         break;
      case 4:
         this.iconId = 645;
         break;
      case 5:
         this.iconId = 676;
         break;
      case 6:
         this.iconId = 1119;
      }

      this.posX = posX;
      this.posY = posY;
      this.label = label;
      this.kind = kind;
      this.active = active;
   }

   public MenuEntry() {
   }
}
