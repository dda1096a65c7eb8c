/*
 * Runs a fight routine that rotates through three phases, each tied to one mob type and one map:
 * phase 199 on map 157, 200 on 158 and 198 on 159. Every update handles death first, then travel
 * to the phase's map, then keeps or picks a mob of the phase's type and level and attacks it,
 * swapping to another ready skill when chaining is on. When no matching mob has been found for
 * over a second and no quest is pending, a phase with no living mobs left is marked done. Once all
 * three are marked the bot stops; otherwise it moves to the next phase. Fallen allies from invites
 * can be revived with the first category-4 skill.
 */
package app.combat;

public final class HangNineTask extends BotBase {
	/**
	 * Mob type id for the current phase, always 198, 199 or 200, so phase - 198 is a valid
	 * stepDone index.
	 */
	private int phase;
	/**
	 * Priority a mob must have to be attacked; starts at 0 and becomes 4 the first time phase 198
	 * hands over to 199, then stays 4.
	 */
	private int level;
	/**
	 * One flag per phase, set when that phase's map showed no living mobs.
	 */
	private boolean[] stepDone;

	/**
	 * Starts in phase 199 on map 157 at level 0 with no phase done; paused and cursor are BotBase
	 * fields set after reset().
	 */
	public HangNineTask() {
		reset();
		targetState = 157;
		paused = true;
		cursor = -2;
		phase = 199;
		level = 0;
		stepDone = new boolean[3];
	}

	public final void update() {
		// Being idle means handling revive and nothing else this round.
		if (isSelfIdle()) {
			handleRevive(true);
			return;
		}
		// Travels to the phase's map first; the return keeps combat and phase changes from running
		// on the wrong map.
		if (targetState != Engine.currentMap) {
			performAction(targetState, cursor, lastX, lastY);
			return;
		}
		Actor hero = Actor.getSelf();
		// With a status effect active the round skips straight to selectQuests.
		if (!hasStatusEffect()) {
			boolean restart = false;
			Mob best = (Mob) hero.targetEntity;
			// The current target is kept only while it is alive, engaged and was attacked within
			// the last 5 seconds; otherwise a fresh search runs.
			if (best == null || best.status == 0 || !best.engaged || System.currentTimeMillis() - lastAttackTime > 5000L) {
				best = null;
				// Takes the first listed mob that is alive, not in status 0 or 1, and matches both
				// phase type and level.
				for (int i = 0; i < Assets.mobs.size(); i++) {
					Mob m = (Mob) Assets.mobs.elementAt(i);
					if (m != null && m.hp > 0 && m.status != 0 && m.status != 1 && m.typeId == phase && m.priority == level) {
						best = m;
						break;
					}
				}
				// A second of no attacks with no match means the phase may be over.
				if (best == null && System.currentTimeMillis() - lastAttackTime > 1000L) {
					if (!hasPendingQuest()) {
						// Checks every living mob, not only the phase's type, so any leftover mob
						// delays marking the phase done.
						boolean allDead = true;
						for (int i = 0; i < Assets.mobs.size(); i++) {
							Mob m = (Mob) Assets.mobs.elementAt(i);
							if (m != null && m.hp > 0 && m.status != 0 && m.status != 1) {
								allDead = false;
								break;
							}
						}
						if (allDead) {
							// For example phase 200 with no living mobs sets stepDone[2].
							stepDone[phase - 198] = true;
						}
						if (allDead && stepDone[0] && stepDone[1] && stepDone[2]) {
							BotConfig.stopAll();
						} else {
							// move on to the next phase of the cave
							switch (phase) {
								case 198 :
									phase = 199;
									targetState = 157;
									// Level changes only on this transition and only from 0, which
									// makes the second pass of the rotation hunt level-4 mobs.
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
						// Whether the phase advanced or not, this round skips attacking.
						restart = true;
					}
				}
			}
			if (!restart) {
				if (Actor.reviveAllies && Assets.invites.size() > 0 && hero.pose.code == 6 && hero.hp > 0) {
					Skill healSkill = null;
					int i = 0;
					// Only the first category-4 skill is looked at; if it is cooling down, no
					// revive happens this round.
					while (i < hero.skills.size()) {
						Skill s = (Skill) hero.skills.elementAt(i);
						if (s != null && s.def.category == 4) {
							if (!s.isCoolingDown()) healSkill = s;
							break;
						}
						i++;
					}
					if (healSkill != null) {
						int j = 0;
						while (j < Assets.invites.size()) {
							PartyInvite inv = (PartyInvite) Assets.invites.elementAt(j);
							// Revives only a dead inviter from a different team than the hero.
							if (inv.teamId != hero.teamId && inv.inviter != null && inv.inviter.hp <= 0) {
								Actor ally = inv.inviter;
								// Walks over only when the ally is more than 50 away on either
								// axis.
								if (Math.abs(hero.x - ally.x) > 50 || Math.abs(hero.y - ally.y) > 50) Actor.moveTo(ally.x, ally.y);
								ThreadUtil.sleep(500L);
								GameApi.getInstance().revive(inv.teamId);
								healSkill.startTime = System.currentTimeMillis();
								healSkill.flashing = true;
								hero.castSkill(Assets.actionNames[healSkill.def.actionCode], 0);
								ThreadUtil.sleep(1000L);
								// One revive per round, after which the round ends.
								selectQuests(-1);
								return;
							}
							j++;
						}
					}
				}
				// Attacks only while the target still matches phase and level and is engaged.
				if (activeSkill != null && best != null && best.engaged && best.typeId == phase && best.priority == level) {
					Skill useSkill = activeSkill;
					if (useSkill.isCoolingDown() && Actor.chainSkills) {
						Skill better = null;
						int i = 0;
						while (i < hero.skills.size()) {
							Skill s = (Skill) hero.skills.elementAt(i);
							// A skill counts as ready from 300 ms before its cooldown ends.
							if (s != null && System.currentTimeMillis() - s.startTime >= s.cooldownMs - 300L) {
								if (s.def.category == 2) {
									if ((hero.equipment != null || !Actor.noTargetSkill) && s.def.actionCode >= 67 && s.def.actionCode <= 72) {
										i++;
										continue;
									}
									if (!Actor.allowCast && s.def.actionCode == 31) {
										i++;
										continue;
									}
									// Action 15 is skipped at or above the HP threshold; with
									// maxHp 1000 and hpPct 60 it is skipped from hp 600 up.
									if (s.def.actionCode == 15 && hero.hp >= hero.maxHp * Actor.hpPct / 100) {
										i++;
										continue;
									}
									boolean found = false;
									int now = (int) (System.currentTimeMillis() / 1000L);
									int j = 0;
									while (j < hero.buffs.size()) {
										Buff r = (Buff) hero.buffs.elementAt(j);
										// Action 58 also counts any kind-7 buff as already active.
										if (r != null && (r.def.id == s.def.id || (s.def.actionCode == 58 && r.def.kind == 7))) {
											// Seconds left on the buff; duration 30 started 28 s
											// ago leaves 2, enough to skip recasting.
											int rem = r.duration - (now - r.startSec);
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
									// Against a priority-0 mob above half HP, action 4 is picked
									// only when lowHpGuard is on and HP is under the threshold;
									// other category-3 skills here are taken.
									if (s.def.category == 3 && best.priority == 0 && best.hp > best.maxHp / 2) {
										if (s.def.actionCode == 4 && (!Actor.lowHpGuard || hero.hp >= hero.maxHp * Actor.hpPct / 100)) {
											i++;
											continue;
										}
									} else if ((s.def.actionCode != 7 && s.def.actionCode != 16 && s.def.actionCode != 25 && s.def.actionCode != 34 && s.def.actionCode != 43)
											|| (best.priority == 0 && best.hp < best.maxHp / 2)
											|| ((s.def.actionCode == 7 || s.def.actionCode == 16) && best.casting)
											|| ((s.def.actionCode == 25 || s.def.actionCode == 34) && !best.hasDot)
											|| (s.def.actionCode == 43 && !best.marked)) {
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
					// Category 1 and 3 skills use strength as reach on x and defence as reach on
					// y; out of range means approaching first.
					if ((useSkill.def.category == 1 || useSkill.def.category == 3) && (Geometry.abs(hero.x - best.tileX) > useSkill.strength || Geometry.abs(hero.y - best.tileY) > useSkill.defence)) {
						approachMob(best);
					}
					GameApi.getInstance().useSkill(useSkill.def.actionCode);
					if (useSkill.def.category == 2) {
						GameApi.getInstance().confirm();
					} else {
						mobTargets.removeAllElements();
						playerTargets.removeAllElements();
						if (best != null) {
							mobTargets.addElement(best);
							int i = 0;
							// Fills up to accuracy targets with the chosen mob plus living mobs
							// within 100 on x and 50 on y of it.
							while (i < Assets.mobs.size() && mobTargets.size() + playerTargets.size() < useSkill.accuracy) {
								Mob near = (Mob) Assets.mobs.elementAt(i);
								if (near != null && near.hp > 0 && near.status != 0 && near.status != 1 && !near.equals(best) && best.tileX - 100 <= near.tileX && near.tileX <= best.tileX + 100 && best.tileY - 50 <= near.tileY && near.tileY <= best.tileY + 50) mobTargets.addElement(near);
								i++;
							}
						}
						GameApi.getInstance().sendTargets(mobTargets, playerTargets, 1);
					}
					// Cooldown timer and cast animation are reset only once the previous cooldown
					// has passed; dryRun skips the animation.
					if (System.currentTimeMillis() - useSkill.startTime >= useSkill.cooldownMs) {
						useSkill.startTime = System.currentTimeMillis();
						useSkill.flashing = true;
						if (!BotConfig.dryRun) hero.castSkill(Assets.actionNames[useSkill.def.actionCode], 0);
					}
					lastAttackTime = System.currentTimeMillis();
					if (useSkill.def.actionCode == 15) ThreadUtil.sleep(2000L);
				}
			}
		}
		// Runs on every round that was not ended by the idle or travel checks.
		selectQuests(-1);
	}

	public final String toString() {
		// Label shows the current level, so it reads 0 or 4.
		return "Hang 9x Lvl " + level;
	}
}
