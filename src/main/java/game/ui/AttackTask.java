package game.ui;

public final class AttackTask implements Runnable {

	private final int slot;

	AttackTask(int slot) {
		this.slot = slot;
	}

	@Override
	public final void run() {
		int skill = -1;
		// Creature of type 13, ignored when its kind is 15
		Creature king = Assets.findCreature(13);
		if (king == null || king.state == 0xF) {
			// Only on these maps: use skill 37, else skill 35
			if (Game.state == 99 || Game.state == 103 || Game.state == 134 || Game.state == 135 || Game.state == 136
					|| Game.state == 137) {
				skill = Player.indexOfItem(37);
				// Falls back to skill 35; with neither skill found nothing is executed.
				if (skill < 0) {
					skill = Player.indexOfItem(35);
				}
				if (skill < 0) {
					return;
				}
			} else {
				return;
			}
		} else {
			// Walk toward the creature if it is far away
			int dx = king.x - Player.get().x;
			int dy = king.y - Player.get().y;
			// Beyond 22 on either axis the player walks first; closer targets are attacked in
			// place.
			if (java.lang.Math.abs(dx) > 22 || java.lang.Math.abs(dy) > 22) {
				Player.walkTo(king.x, king.y);
			}
		}

		// When a creature was found, skill is still -1 here.
		BotController.get().attackAt(slot, skill);
		Game.flushAction();
		try {
			Sleeper.sleep(100L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
