package unnamed;

public final class AutoTargetTask implements Runnable {

    private final int slot;

    AutoTargetTask(int slot) {
        this.slot = slot;
    }

    @Override
    public final void run() {
        TileSprite sprite = Assets.findSprite(13);
        int itemIndex = -1;
        // A sprite that is present and not in state 15 is walked to only when it is more than 22
        // away on either axis. itemIndex then stays -1.
        if (sprite != null && sprite.state != 15) {
            if (Math.abs(sprite.x - Actor.getPlayer().posX) > 22 || Math.abs(sprite.y - Actor.getPlayer().posY) > 22) {
                Actor.moveTo(sprite.x, sprite.y);
            }
        } else {
            if (Game.stage != 99 && Game.stage != 103 && Game.stage != 134 && Game.stage != 135 && Game.stage != 136 && Game.stage != 137) {
                return;
            }

            // Otherwise this only acts on the listed stages. Slot 37 is tried before 35, and
            // finding neither ends without choosing.
            if ((itemIndex = Actor.findSlot(37)) < 0 && (itemIndex = Actor.findSlot(35)) < 0) {
                return;
            }
        }

        Controller.instance().choose(this.slot, itemIndex);
        Game.advance();

        try {
            Sleeper.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
