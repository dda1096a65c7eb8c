package game;

/**
 * Pig hunting mode: attacks in state 74 and uses potions when low.
 */
public final class PigHuntMode extends AutoBot {

    public PigHuntMode() {
        resetState();
    }

    @Override
    public final String toString() {
        return "Đánh Heo";
    }

    /**
     * A dead player respawns first. A state other than 20, or a finished quest, dismisses the
     * screen. Away from map state 74, the bot travels there.
     */
    @Override
    protected final void performCycle() {
        Player me = Player.current();
        if (me.hp <= 0) {
            handleRespawn(true);
            return;
        }
        if (me.status != 20 || me.activeQuest.kind >= me.activeQuest.choices.length - 1) {
            GameScreen.dismiss();
            return;
        }

        if (GameMap.currentMapId == 74) {
            tick(69, -1);
            collectPickups(221);
            // Mana below half uses item 17. HP below three quarters uses item 16 (maxHp 800 gives
            // 600) unless a slot-21 buff has at least 2 s left.
            if (Player.current().mp < Player.current().maxMp / 2)
                Player.current().useItemId(17);
            if (Player.current().hp < Player.current().maxHp * 3 / 4) {
                int now = (int) (System.currentTimeMillis() / 1000L);
                for (int i = 0; i < Player.current().buffs.size(); i++) {
                    Buff b = (Buff) Player.current().buffs.elementAt(i);
                    if (b.info.index == 21) {
                        if (b.durationSec - (now - b.startTime) >= 2) return;
                    }
                }
                Player.current().useItemId(16);
                return;
            }
        } else {
            handleAction(74, -2, -1, -1);
        }
    }
}
