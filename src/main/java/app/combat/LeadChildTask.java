/*
 * Escorts the hero's target on map 33 and travels there from anywhere else. Each round it pauses
 * the bot once the hero leaves state 17 or its animation reaches the last frame, asks an NPC for a
 * target when there is none, and follows a target more than 200 away. A skill is then aimed at the
 * first suitable player near the target, or failing that the first living mob near it. Energy and
 * HP are topped up with items 17 and 16 at the end of every round on the map.
 */
package app.combat;

public final class LeadChildTask extends BotBase {
	public LeadChildTask() {
		reset();
		cursor = Engine.defaultCursor;
	}

	/**
	 * Null is ignored; otherwise the hero walks to the actor and focuses it, then waits 100 ms.
	 */
	private static void setTarget(Actor target) {
		if (target != null) {
			Actor hero = Actor.getSelf();
			Actor.moveTo(target.x, target.y);
			hero.focus = target;
			ThreadUtil.sleep(100L);
		}
	}

	protected final void update() {
		if (Actor.getSelf().hp <= 0) {
			handleRevive(true);
			return;
		}
		if (Engine.currentMap == 33) {
			Actor hero = Actor.getSelf();
			// Leaving state 17, or the animation reaching its last frame, pauses the whole bot.
			if (hero.state != 17 || hero.animation.frame >= hero.animation.frames.length - 1) {
				BotConfig.pause();
				return;
			}
			if (hero.target == null) {
				// No target yet: answers NPC 17 and waits 2 s for it to appear.
				Assets.answerNpc(17, 0, 0);
				ThreadUtil.sleep(2000L);
				return;
			}
			if (Geometry.distance(hero.x, hero.y, hero.target.x, hero.target.y) > 200) {
				setTarget(hero.target);
			}
			// Re-reads the hero after setTarget may have moved it.
			hero = Actor.getSelf();
			Skill active = activeSkill;
			if (Actor.chainSkills) {
				int i = 0;
				while (i < hero.skills.size()) {
					Skill s = (Skill) hero.skills.elementAt(i);
					// Candidates are ready category-2 skills; action 47 is skipped while HP is at
					// or above the threshold.
					if (s == null || s.isCoolingDown() || s.def.category != 2 || (s.def.actionCode == 47 && hero.hp >= hero.maxHp * Actor.hpPct / 100)) {
						i++;
						continue;
					}
					boolean found = false;
					int j = 0;
					while (j < hero.buffs.size()) {
						Buff r = (Buff) hero.buffs.elementAt(j);
						// Any buff with the same id blocks the skill, however little time it has
						// left.
						if (r != null && r.def.id == s.def.id) {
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
			// no skill at all, or no mob near the escorted target, means no cast this round; the
			// item checks below still run
			attack: {
				if (active == null) {
					break attack;
				}
				if (active.def.category == 2) {
					GameApi.getInstance().confirm();
				} else {
					Actor nearestAlly = null;
					Actor ownerActor = Actor.getSelf();
					if (ownerActor.target != null) {
						int j = 0;
						while (j < Assets.players.size()) {
							Actor a = (Actor) Assets.players.elementAt(j);
							// Takes the first player in list order that is not type 14, 5 or 15,
							// meets one of the mode, alliance or alternate group conditions, and
							// stands within 200 of the hero's target.
							if (a != null && a.typeId != 14 && a.typeId != 5 && a.typeId != 15 && (a.mode == 3 || ownerActor.mode == 3 || (a.mode == 1 && ownerActor.mode == 1) || (ownerActor.alliance >= 0 && ownerActor.alliance == a.teamId) || (ownerActor.altGroupId >= 0 && ownerActor.altGroupId == a.teamId)) && Geometry.distance(a.x, a.y, ownerActor.target.x, ownerActor.target.y) < 200) {
								nearestAlly = a;
								break;
							}
							j++;
						}
					}
					if (nearestAlly != null) {
						// Moves only when that player is both near the target and out of the
						// skill's x or y reach.
						if (Geometry.distance(nearestAlly.x, nearestAlly.y, hero.target.x, hero.target.y) < 200 && (Geometry.abs(hero.x - nearestAlly.x) > active.strength || Geometry.abs(hero.y - nearestAlly.y) > active.defence)) {
							setTarget(nearestAlly);
						}
						GameApi.getInstance().useSkill(active.def.actionCode);
						mobTargets.removeAllElements();
						playerTargets.removeAllElements();
						playerTargets.addElement(nearestAlly);
						// Players are sent with mode 2, mobs below with mode 1.
						GameApi.getInstance().sendTargets(mobTargets, playerTargets, 2);
					} else {
						Mob nearestMob = null;
						Actor self = Actor.getSelf();
						if (self.target != null) {
							int j = 0;
							while (j < Assets.mobs.size()) {
								Mob m = (Mob) Assets.mobs.elementAt(j);
								// Same living-mob rule as elsewhere: hp above 0 and status neither
								// 0 nor 1, within 200 of the target.
								if (m != null && m.hp > 0 && m.status != 0 && m.status != 1 && Geometry.distance(m.x, m.y, self.target.x, self.target.y) < 200) {
									nearestMob = m;
									break;
								}
								j++;
							}
						}
						if (nearestMob == null) {
							break attack;
						}
						if (Geometry.distance(nearestMob.x, nearestMob.y, hero.target.x, hero.target.y) < 200 && (Geometry.abs(hero.x - nearestMob.x) > active.strength || Geometry.abs(hero.y - nearestMob.y) > active.defence)) {
							approachMob(nearestMob);
						}
						GameApi.getInstance().useSkill(active.def.actionCode);
						mobTargets.removeAllElements();
						playerTargets.removeAllElements();
						mobTargets.addElement(nearestMob);
						GameApi.getInstance().sendTargets(mobTargets, playerTargets, 1);
					}
				}
				if (System.currentTimeMillis() - active.startTime >= active.cooldownMs) {
					active.startTime = System.currentTimeMillis();
					active.flashing = true;
					if (!BotConfig.dryRun) {
						hero.castSkill(Assets.actionNames[active.def.actionCode], 0);
					}
				}
			}
			// For example maxEnergy 500 with energyPct 40 uses item 17 below 200 energy.
			if (Actor.getSelf().energy < Actor.getSelf().maxEnergy * Actor.energyPct / 100) {
				Actor.getSelf().useItem(17);
			}
			if (Actor.getSelf().hp < Actor.getSelf().maxHp * Actor.hpPct / 100) {
				int now = (int) (System.currentTimeMillis() / 1000L);
				int i = 0;
				while (i < Actor.getSelf().buffs.size()) {
					Buff ef = (Buff) Actor.getSelf().buffs.elementAt(i);
					// An HP buff with id 21 and at least 2 s left makes item 16 unnecessary, so
					// the round ends.
					if (ef.def.id == 21 && ef.duration - (now - ef.startSec) >= 2) {
						return;
					}
					i++;
				}
				Actor.getSelf().useItem(16);
			}
			return;
		}
		// Away from map 33 the round only travels there.
		performAction(33, cursor, -1, -1);
	}

	public final String toString() {
		return "Dẫn trẻ";
	}
}
