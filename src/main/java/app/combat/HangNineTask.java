package app.combat;

/**
 * Cycles through mob templates 198, 199 and 200, each paired with its own target state. A phase is
 * marked done when no live mob remains, and the bot stops all once all three are marked.
 */
public final class HangNineTask extends AutoBot {
	private int phase;
	private int level;
	private boolean[] stepDone;

	public HangNineTask() {
		reset();
		targetState = 157;
		paused = true;
		cursor = -2;
		// The first phase is 199 at level 0, matching targetState 157.
		phase = 199;
		level = 0;
		stepDone = new boolean[3];
	}

	public final void update() {
		if (isSelfIdle()) {
			handleRevive(true);
			return;
		}
		// Whenever the engine is in another state, re-enter targetState at the last coordinates
		// and skip the round.
		if (targetState != Engine.state) {
			performAction(targetState, cursor, lastX, lastY);
			return;
		}
		Actor hero = Actor.self();
		if (!hasStatusEffect()) {
			boolean restart = false;
			Mob best = hero.attackTarget;
			// The current target is kept unless it is gone, idle, disengaged, or 5 s have passed
			// without an attack. Then the first live mob of this phase's template and level is
			// chosen.
			if (best == null || best.state == 0 || !best.engaged || System.currentTimeMillis() - lastAttackTime > 5000L) {
				best = null;
				for (int i = 0; i < Assets.mobs.size(); i++) {
					Mob m = (Mob) Assets.mobs.elementAt(i);
					if (m != null && m.hp > 0 && m.state != 0 && m.state != 1 && m.templateId == phase && m.level == level) {
						best = m;
						break;
					}
				}
				// The phase advances only after 1 s without attacking and with no pending quest.
				if (best == null && System.currentTimeMillis() - lastAttackTime > 1000L) {
					if (!hasPendingQuest()) {
						boolean allDead = true;
						for (int i = 0; i < Assets.mobs.size(); i++) {
							Mob m = (Mob) Assets.mobs.elementAt(i);
							if (m != null && m.hp > 0 && m.state != 0 && m.state != 1) {
								allDead = false;
								break;
							}
						}
						if (allDead) {
							// Subtracting 198 maps templates 198..200 to indices 0..2.
							stepDone[phase - 198] = true;
						}
						if (allDead && stepDone[0] && stepDone[1] && stepDone[2]) {
							BotConfig.stopAll();
						} else {
							// move on to the next phase of the cave
							switch (phase) {
								// Level becomes 4 only when leaving 198 at level 0. Afterwards it
								// stays unchanged.
								case 198 :
									phase = 199;
									targetState = 157;
									if (level == 0) level = 4;
									break;
								case 199 :
									phase = 200;
									targetState = 158;
									break;
								case 200 :
									phase = 198;
									targetState = 159;
									break;
							}
						}
						// Set even when the phase did not advance, so no attack happens this
						// round.
						restart = true;
					}
				}
			}
			if (!restart) {
				// Only the first kind-4 skill is considered. If it is cooling down, no other heal
				// is tried. One downed ally is handled per round, moving first if farther than 50
				// on either axis.
				if (Actor.autoHeal && Assets.bots.size() > 0 && hero.equipped.type == 6 && hero.hp > 0) {
					Skill healSkill = null;
					int i = 0;
					while (i < hero.skills.size()) {
						Skill s = (Skill) hero.skills.elementAt(i);
						if (s != null && s.def.kind == 4) {
							if (!s.isCoolingDown()) healSkill = s;
							break;
						}
						i++;
					}
					if (healSkill != null) {
						int j = 0;
						while (j < Assets.bots.size()) {
							PartyInvite inv = (PartyInvite) Assets.bots.elementAt(j);
							if (inv.inviterId != hero.id && inv.inviter != null && inv.inviter.hp <= 0) {
								Actor ally = inv.inviter;
								if (Math.abs(hero.x - ally.x) > 50 || Math.abs(hero.y - ally.y) > 50) Actor.moveTo(ally.x, ally.y);
								ThreadUtil.sleep(500L);
								GameApi.instance().acceptInvite(inv.inviterId);
								healSkill.startTime = System.currentTimeMillis();
								healSkill.flashing = true;
								hero.perform(Assets.actionCodes[healSkill.def.slot], 0);
								ThreadUtil.sleep(1000L);
								selectQuests(-1);
								return;
							}
							j++;
						}
					}
				}
				if (activeSkill != null && best != null && best.engaged && best.templateId == phase && best.level == level) {
					Skill useSkill = activeSkill;
					if (useSkill.isCoolingDown() && Actor.autoAttack) {
						Skill better = null;
						int i = 0;
						while (i < hero.skills.size()) {
							Skill s = (Skill) hero.skills.elementAt(i);
							// A skill counts as ready 300 ms before its cooldown ends.
							if (s != null && System.currentTimeMillis() - s.startTime >= s.cooldownMs - 300L) {
								if (s.def.kind == 2) {
									if ((hero.mount != null || !Actor.allowMount) && s.def.slot >= 67 && s.def.slot <= 72) {
										i++;
										continue;
									}
									if (!Actor.allowSkill && s.def.slot == 31) {
										i++;
										continue;
									}
									if (s.def.slot == 15 && hero.hp >= hero.maxHp * Actor.hpPct / 100) {
										i++;
										continue;
									}
									boolean found = false;
									int now = (int) (System.currentTimeMillis() / 1000L);
									int j = 0;
									while (j < hero.effects.size()) {
										ActiveEffect r = (ActiveEffect) hero.effects.elementAt(j);
										// Slot 58 is also blocked by any tier-7 effect with 2 or
										// more seconds left.
										if (r != null && (r.info.effectId == s.def.effectId || (s.def.slot == 58 && r.info.tier == 7))) {
											int rem = r.remaining - (now - r.startSec);
											if (rem >= 2) {
												found = true;
												break;
											}
										}
										j++;
									}
									if (!found) {
										better = s;
										ThreadUtil.sleep(500L);
										break;
									}
								} else {
									// Kind-3 skills go to a level-0 mob above half hp. Slot 4
									// there also needs allowHeal and hp below hpPct.
									if (s.def.kind == 3 && best.level == 0 && best.hp > best.maxHp / 2) {
										if (s.def.slot == 4 && (!Actor.allowHeal || hero.hp >= hero.maxHp * Actor.hpPct / 100)) {
											i++;
											continue;
										}
									} else if ((s.def.slot != 7 && s.def.slot != 16 && s.def.slot != 25 && s.def.slot != 34 && s.def.slot != 43)
											|| (best.level == 0 && best.hp < best.maxHp / 2)
											|| ((s.def.slot == 7 || s.def.slot == 16) && best.poisoned)
											|| ((s.def.slot == 25 || s.def.slot == 34) && !best.frozen)
											|| (s.def.slot == 43 && !best.stunned)) {
										i++;
										continue;
									}
									better = s;
									ThreadUtil.sleep(500L);
									break;
								}
							}
							i++;
						}
						if (better != null) useSkill = better;
					}
					// Kinds 1 and 3 must be within strength and defence of the mob's anchor, not
					// its position.
					if ((useSkill.def.kind == 1 || useSkill.def.kind == 3) && (MathUtil.abs(hero.x - best.anchorX) > useSkill.strength || MathUtil.abs(hero.y - best.anchorY) > useSkill.defence)) {
						approachMob(best);
					}
					GameApi.instance().setAction(useSkill.def.slot);
					if (useSkill.def.kind == 2) {
						GameApi.instance().closeMenu();
					} else {
						mobTargets.removeAllElements();
						playerTargets.removeAllElements();
						if (best != null) {
							mobTargets.addElement(best);
							int i = 0;
							// Adds live mobs within 100 horizontally and 50 vertically of the main
							// target until the count reaches accuracy. For example, accuracy 3
							// gives the main target plus at most two more.
							while (i < Assets.mobs.size() && mobTargets.size() + playerTargets.size() < useSkill.accuracy) {
								Mob near = (Mob) Assets.mobs.elementAt(i);
								if (near.state != 0 && near.state != 1 && !near.equals(best) && best.anchorX - 100 <= near.anchorX && near.anchorX <= best.anchorX + 100 && best.anchorY - 50 <= near.anchorY && near.anchorY <= best.anchorY + 50) mobTargets.addElement(near);
								i++;
							}
						}
						GameApi.instance().setTargets(mobTargets, playerTargets, 1);
					}
					if (System.currentTimeMillis() - useSkill.startTime >= useSkill.cooldownMs) {
						useSkill.startTime = System.currentTimeMillis();
						useSkill.flashing = true;
						if (!BotConfig.dryRun) hero.perform(Assets.actionCodes[useSkill.def.slot], 0);
					}
					// Updated even when cooldown blocked the cast, so the 5 s retarget rule does
					// not fire while fighting.
					lastAttackTime = System.currentTimeMillis();
					if (useSkill.def.slot == 15) ThreadUtil.sleep(2000L);
				}
			}
		}
		selectQuests(-1);
	}

	public final String toString() {
		return "Hang 9x Lvl " + level;
	}
}
