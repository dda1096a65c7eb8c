package app.combat;

/**
 * Keeps the hero within 200 units of its current target, casts the active skill on the first ally
 * or mob near that target, then tops up energy and hp with items.
 */
public final class LeadChildTask extends AutoBot {
	public LeadChildTask() {
		reset();
		cursor = Engine.defaultCursor;
	}

	/**
	 * A null target is ignored. After the move order and pending target are set, the thread pauses
	 * 100 ms before the round goes on.
	 */
	private static void setTarget(Actor target) {
		if (target != null) {
			Actor hero = Actor.self();
			Actor.moveTo(target.x, target.y);
			hero.pendingTarget = target;
			ThreadUtil.sleep(100L);
		}
	}

	/**
	 * Each call runs one round. A dead hero is revived first. Outside engine state 33 the round
	 * only asks to enter that state.
	 */
	protected final void update() {
		if (Actor.self().hp <= 0) {
			handleRevive(true);
			return;
		}
		if (Engine.state == 33) {
			Actor hero = Actor.self();
			// The hero must be in state 17 with its animation short of the last frame. Otherwise
			// the bot pauses and the round ends.
			if (hero.state != 17 || hero.animation.frame >= hero.animation.frames.length - 1) {
				BotConfig.pause();
				return;
			}
			if (hero.target == null) {
				Assets.playSound(17, 0, 0);
				ThreadUtil.sleep(2000L);
				return;
			}
			// Going more than 200 units from the target walks back toward it before casting.
			if (MathUtil.distance(hero.x, hero.y, hero.target.x, hero.target.y) > 200) {
				setTarget(hero.target);
			}
			hero = Actor.self();
			Skill active = activeSkill;
			// With autoAttack, the first kind-2 skill that is off cooldown and whose effect the
			// hero lacks replaces the active skill. Slot 47 counts only below hpPct. For example,
			// with maxHp 1000 and hpPct 60, it is skipped at hp 600 or more.
			if (Actor.autoAttack) {
				int i = 0;
				while (i < hero.skills.size()) {
					Skill s = (Skill) hero.skills.elementAt(i);
					if (s == null || s.isCoolingDown() || s.def.kind != 2 || (s.def.slot == 47 && hero.hp >= hero.maxHp * Actor.hpPct / 100)) {
						i++;
						continue;
					}
					boolean found = false;
					int j = 0;
					while (j < hero.effects.size()) {
						ActiveEffect r = (ActiveEffect) hero.effects.elementAt(j);
						if (r != null && r.info.effectId == s.def.effectId) {
							found = true;
							break;
						}
						j++;
					}
					if (!found) {
						active = s;
						ThreadUtil.sleep(500L);
						break;
					}
					i++;
				}
			}
			// no mob near the escorted target means no cast this round
			attack: {
				if (active.def.kind == 2) {
					GameApi.instance().closeMenu();
				} else {
					Actor nearestAlly = null;
					Actor ownerActor = Actor.self();
					if (ownerActor.target != null) {
						int j = 0;
						while (j < Assets.actors.size()) {
							Actor a = (Actor) Assets.actors.elementAt(j);
							// The first actor that passes wins, not the nearest. Kinds 14, 5 and
							// 15 never qualify.
							if (a != null && a.kind != 14 && a.kind != 5 && a.kind != 15 && (a.team == 3 || ownerActor.team == 3 || (a.team == 1 && ownerActor.team == 1) || (ownerActor.partyId >= 0 && ownerActor.partyId == a.id) || (ownerActor.leaderId >= 0 && ownerActor.leaderId == a.id)) && MathUtil.distance(a.x, a.y, ownerActor.target.x, ownerActor.target.y) < 200) {
								nearestAlly = a;
								break;
							}
							j++;
						}
					}
					Actor t = nearestAlly;
					if (nearestAlly != null) {
						// Moves only when the ally is near the target but outside the skill's box:
						// strength horizontally, defence vertically.
						if (MathUtil.distance(t.x, t.y, hero.target.x, hero.target.y) < 200 && (MathUtil.abs(hero.x - t.x) > active.strength || MathUtil.abs(hero.y - t.y) > active.defence)) {
							setTarget(t);
						}
						GameApi.instance().setAction(active.def.slot);
						// Both lists are emptied so only this round's single target is sent. Mode
						// 2 sends a player target and mode 1 a mob target.
						mobTargets.removeAllElements();
						playerTargets.removeAllElements();
						playerTargets.addElement(t);
						GameApi.instance().setTargets(mobTargets, playerTargets, 2);
					} else {
						Mob nearestMob = null;
						Actor ca = Actor.self();
						if (ca.target != null) {
							int j = 0;
							while (j < Assets.mobs.size()) {
								Mob m = (Mob) Assets.mobs.elementAt(j);
								if (m != null && m.hp > 0 && m.state != 0 && m.state != 1 && MathUtil.distance(m.x, m.y, ca.target.x, ca.target.y) < 200) {
									nearestMob = m;
									break;
								}
								j++;
							}
						}
						Mob mt = nearestMob;
						if (nearestMob == null) {
							break attack;
						}
						if (MathUtil.distance(mt.x, mt.y, hero.target.x, hero.target.y) < 200 && (MathUtil.abs(hero.x - mt.x) > active.strength || MathUtil.abs(hero.y - mt.y) > active.defence)) {
							approachMob(mt);
						}
						GameApi.instance().setAction(active.def.slot);
						mobTargets.removeAllElements();
						playerTargets.removeAllElements();
						mobTargets.addElement(mt);
						GameApi.instance().setTargets(mobTargets, playerTargets, 1);
					}
				}
				// startTime resets only when a cast is due. dryRun still restarts the timer and
				// flashing but sends no action.
				if (System.currentTimeMillis() - active.startTime >= active.cooldownMs) {
					active.startTime = System.currentTimeMillis();
					active.flashing = true;
					if (!BotConfig.dryRun) {
						hero.perform(Assets.actionCodes[active.def.slot], 0);
					}
				}
			}
			if (Actor.self().energy < Actor.self().maxEnergy * Actor.energyPct / 100) {
				Actor.self().useItem(17);
			}
			if (Actor.self().hp < Actor.self().maxHp * Actor.hpPct / 100) {
				int now = (int) (System.currentTimeMillis() / 1000L);
				int i = 0;
				while (i < Actor.self().effects.size()) {
					ActiveEffect ef = (ActiveEffect) Actor.self().effects.elementAt(i);
					// The hp item is skipped while a slot-21 effect has 2 or more seconds left.
					// For example, remaining 10 started 9 s ago leaves 1, so the item is used.
					if (ef.info.slot == 21 && ef.remaining - (now - ef.startSec) >= 2) {
						return;
					}
					i++;
				}
				Actor.self().useItem(16);
			}
			return;
		}
		performAction(33, cursor, -1, -1);
	}

	public final String toString() {
		return "Dẫn trẻ";
	}
}
