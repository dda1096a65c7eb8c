/*
 * Requests a change to the zone given by slot, either beside the NPC found as 13 or, on certain
 * maps, with an inventory item, then calls Game.waitForZone and pauses 100 ms.
 */
package unnamed;

public final class ZoneChangeTask implements Runnable {

    private final int slot;

    ZoneChangeTask(int slot) {
        this.slot = slot;
    }

    @Override
    public final void run() {
        TileSprite sprite = Assets.findNpc(13);
        int itemIndex = -1;
        // With the NPC present and not in state 15, the player walks to it when more than 22 px
        // off on either axis, and item index -1 is sent.
        if (sprite != null && sprite.state != 15) {
            if (Math.abs(sprite.x - Actor.player().x) > 22 || Math.abs(sprite.y - Actor.player().y) > 22) {
                Actor.moveTo(sprite.x, sprite.y);
            }
        } else {
            if (Game.mapId != 99 && Game.mapId != 103 && Game.mapId != 134 && Game.mapId != 135 && Game.mapId != 136 && Game.mapId != 137) {
                return;
            }

            // Elsewhere only the listed maps proceed, using item 37 or else 35; without either,
            // nothing is sent.
            if ((itemIndex = Actor.findItemIndex(37)) < 0 && (itemIndex = Actor.findItemIndex(35)) < 0) {
                return;
            }
        }

        Controller.get().changeZone(this.slot, itemIndex);
        Game.waitForZone();

        try {
            Sleeper.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
