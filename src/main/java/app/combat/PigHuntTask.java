/*
 * Fights on map 74 by calling runCycle(69, -1) and selectQuests(221), then uses item 17 below half
 * energy and item 16 below three quarters HP unless buff 21 has 2 or more seconds left. The bot
 * pauses once the hero leaves state 20 or its animation ends, and travels to map 74 from
 * elsewhere.
 */
package app.combat;

public final class PigHuntTask extends BotBase {
	public PigHuntTask() {
		reset();
	}

	protected final void update() {
		Actor hero = Actor.getSelf();
		if (hero.hp <= 0) {
			handleRevive(true);
			return;
		}
		if (hero.state != 20 || hero.animation.frame >= hero.animation.frames.length - 1) {
			BotConfig.pause();
			return;
		}
		if (Engine.currentMap == 74) {
			runCycle(69, -1);
			selectQuests(221);
			if (Actor.getSelf().energy < Actor.getSelf().maxEnergy / 2) {
				Actor.getSelf().useItem(17);
			}
			// With maxHp 800 the item is used below 600 HP.
			if (Actor.getSelf().hp < Actor.getSelf().maxHp * 3 / 4) {
				int now = (int) (System.currentTimeMillis() / 1000L);
				int i = 0;
				while (i < Actor.getSelf().buffs.size()) {
					Buff ef = (Buff) Actor.getSelf().buffs.elementAt(i);
					if (ef.def.id == 21) {
						int remaining = ef.duration - (now - ef.startSec);
						if (remaining >= 2) return;
					}
					i++;
				}
				Actor.getSelf().useItem(16);
			}
		} else {
			performAction(74, -2, -1, -1);
		}
	}

	public final String toString() {
		return "Đánh Heo";
	}
}
