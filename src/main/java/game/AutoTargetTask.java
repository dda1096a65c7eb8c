/*
 * Moves the current player toward the mob returned by GameWorld.findMob(13). Without such a mob,
 * on the six listed maps only, it picks an item slot instead. It then selects a zone with the
 * task's slot and refreshes the map.
 */
package game;

public final class AutoTargetTask implements Runnable {
   private final int slot;

   AutoTargetTask(int slot) {
      this.slot = slot;
   }

   public final void run() {
      Mob target = GameWorld.findMob(13);
      int itemSlot = -1;
      // A mob with status 15 is treated like no mob. The player is moved only when the mob is more
      // than 22 units away on either axis.
      if (target != null && target.status != 15) {
         if (Math.abs(target.x - Player.current().x) > 22 || Math.abs(target.y - Player.current().y) > 22) {
            Player.moveTo(target.x, target.y);
         }
      } else if (GameMap.currentMapId == 99 || GameMap.currentMapId == 103 || GameMap.currentMapId == 134 || GameMap.currentMapId == 135 || GameMap.currentMapId == 136 || GameMap.currentMapId == 137) {
         // Item 37 is preferred over 35, and with neither the task returns before selecting. After
         // a move toward a mob, itemSlot stays -1.
         itemSlot = Player.itemIndex(37);
         if (itemSlot < 0) {
            itemSlot = Player.itemIndex(35);
         }

         if (itemSlot < 0) {
            return;
         }
      } else {
         return;
      }

      Controller.instance().selectZone(this.slot, itemSlot);
      GameMap.refresh();
      try {
         Sleeper.sleep(100L);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
