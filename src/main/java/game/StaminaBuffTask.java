/*
 * Runs a daily routine as a state machine: performCycle takes one step per call and advanceState
 * moves on in the order 0, 2, 1, 3 and back to 0. State 0 hunts the set monster, optionally
 * reviving or buffing teammates, until a new day after 02:30. State 2 restocks at map 1 zone 21
 * and runs a stage map chosen by level, or hands over to CaveLevelMode. State 1 waits up to an
 * hour on the partner boss, and state 3 respawns. The static flags link this task with other
 * tasks: resumePending and cleared control the return from CaveLevelMode, and attackPending ends
 * the boss phase for the partner.
 */
package game;

import java.util.Calendar;

/**
 * Daily stamina routine.
 *
 * Hunts on a configured map (optionally reviving or buffing teammates) until the
 * day rolls over, then restocks in the village, runs the level-based stage and the
 * partner boss phase before returning to the hunt.
 * States: 0=hunting, 2=restock and stage run, 1=partner boss phase, 3=respawn before hunting again.
 */
public final class StaminaBuffTask extends AutoBot {
	/**
	 * Index into Entity.types; toString falls back to the bare label when it is out of range.
	 */
	public int monsterType;      // Index into Entity.types to hunt
	private boolean revive;      // Revive fallen teammates while hunting
	private boolean buff;        // Buff the first teammate while hunting
	public int state;            // 0=hunting,1=boss phase,2=restock/stage,3=respawn
	/**
	 * States 1 and 2 compare this timestamp against their timeouts of one hour and three hours.
	 */
	private long stateTime;      // Timestamp when current state started
	public static boolean attackPending;  // Partner attack request pending
	public static boolean done;           // Reset together with the other shared flags
	/**
	 * Item 38 is used at most once per 602000 ms; resetTimers zeroes this so the next eligible
	 * cycle may use it at once.
	 */
	private long lastUseTime;             // Last use of item 38
	private boolean ready;                // Current state is ready to execute
	private int dayOfMonth;               // Day of month for start-of-day detection
	public static boolean resumePending;  // Set after handing over to CaveLevelMode
	public static boolean cleared;        // Current area fully cleared flag
	/**
	 * State 0 restores these three saved values after the home respawn that follows a full round.
	 */
	private int savedTargetId;            // Saved targetId for resume
	private int savedArea;                // Saved areaIndex for resume
	private boolean savedAutoMode;        // Saved autoMode for resume
	private int homeMapId;                // Home map ID

	static {
		// Runs at class load; initClass then calls Startup.setup again with 43.
		Startup.setup(51);
		initClass();
	}

	/** Resets the shared flags. */
	public static void clearStatics() {
		// Clears the same four flags as resetFlags.
		attackPending = false;
		resumePending = false;
		cleared       = false;
		done          = false;
	}

	/** Returns true if StaminaBuffTask state machine is currently waiting for beast spawn. */
	public final boolean isWaitingForBeast() {
		// Checks BotController.current's type but this instance's state. It is true in the 60–69
		// level band, where state 2 opens a shop and returns instead of waiting for teammates.
		return (BotController.current instanceof StaminaBuffTask)
				&& state == 2
				&& Player.current().level >= 60
				&& Player.current().level < 70;
	}

	/** Configures the hunt and remembers the current day. */
	public final void setup(int monsterType, int mapId, int areaIndex, boolean isBuff, boolean isRevive) {
		super.resetState();
		this.targetId  = mapId;
		this.areaIndex = areaIndex;
		this.monsterType = monsterType;
		this.buff      = isBuff;
		this.revive    = isRevive;
		this.state     = 0;
		this.lastUseTime = 0L;
		// ready true lets state 0 hunt at once. homeMapId -1 marks the home map as unknown until
		// state 0 sees a cave or town map.
		this.ready     = true;
		this.homeMapId = -1;

		Calendar cal = MathUtil.getCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Before 02:00 the previous day is stored. A setup at 01:10 on the 5th stores 4, so
		// hunting ends at 02:30 that same morning. A setup at 03:00 on the 5th stores 5 and hunts
		// until 02:30 on the 6th.
		this.dayOfMonth = (hour < 2) ? cal.get(Calendar.DAY_OF_MONTH) - 1
		                             : cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Intercepts boss spawn messages to route to the boss location
	 * for partner co-op.
	 */
	public final void onMessage(String message) {
		// Only boss announcements are handled, and only when a partner is named and the target map
		// is not special.
		if (BotController.partnerName == null) return;
		if (GameMap.isSpecialMap(targetId)) return;
		if (!message.startsWith("Thần thú đã xuất hiện tại")) return;

		// Only the player whose name matches the partner builds a route list; every other player
		// gets an AutoRoute built from homeMapId alone.
		if (Player.current().name.equals(BotController.partnerName)) {
			int level = Player.current().level;
			SyncVector targetIds   = new SyncVector();
			SyncVector targetAreas = new SyncVector();

			// Each place name found adds a map id and its paired area at the same index of both
			// vectors. The level bands overlap, so level 60 checks the names of three bands.
			// indexOf > 0 requires the name to appear after the first character.
			if (level >= 40 && level <= 60) {
				if (message.indexOf("Đảo Hebi") > 0) {
					targetIds.addElement(new Integer(34));
					targetAreas.addElement(new Integer(32));
				}
				if (message.indexOf("Hang Meiro") > 0) {
					targetIds.addElement(new Integer(35));
					targetAreas.addElement(new Integer(32));
				}
				if (message.indexOf("Rừng Kappa") > 0) {
					targetIds.addElement(new Integer(52));
					targetAreas.addElement(new Integer(48));
				}
				if (message.indexOf("Rừng Aokigahara") > 0) {
					targetIds.addElement(new Integer(14));
					targetAreas.addElement(new Integer(10));
				}
				if (message.indexOf("Vách núi Ito") > 0) {
					targetIds.addElement(new Integer(15));
					targetAreas.addElement(new Integer(10));
				}
				if (message.indexOf("Núi Anzen") > 0) {
					targetIds.addElement(new Integer(68));
					targetAreas.addElement(new Integer(38));
				}
				if (message.indexOf("Thung lũng Taira") > 0) {
					targetIds.addElement(new Integer(16));
					targetAreas.addElement(new Integer(10));
				}
			}
			if (level >= 50 && level <= 70) {
				if (message.indexOf("Núi Ontake") > 0) {
					targetIds.addElement(new Integer(67));
					targetAreas.addElement(new Integer(38));
				}
				if (message.indexOf("Đỉnh Okama") > 0) {
					targetIds.addElement(new Integer(44));
					targetAreas.addElement(new Integer(43));
				}
			}
			if (level >= 60 && level <= 80) {
				if (message.indexOf("Khu đá đỏ Akai") > 0) {
					targetIds.addElement(new Integer(41));
					targetAreas.addElement(new Integer(43));
				}
				if (message.indexOf("Mũi Hone") > 0) {
					targetIds.addElement(new Integer(59));
					targetAreas.addElement(new Integer(38));
				}
				if (message.indexOf("Đỉnh Ichidai") > 0) {
					targetIds.addElement(new Integer(24));
					targetAreas.addElement(new Integer(38));
				}
				if (message.indexOf("Hang núi Kurai") > 0) {
					targetIds.addElement(new Integer(45));
					targetAreas.addElement(new Integer(43));
				}
			}
			if (level >= 70 && level <= 100) {
				if (message.indexOf("Ngôi đền Orochi") > 0) {
					targetIds.addElement(new Integer(19));
					targetAreas.addElement(new Integer(17));
				}
				if (message.indexOf("Đồng Kisei") > 0) {
					targetIds.addElement(new Integer(36));
					targetAreas.addElement(new Integer(38));
				}
				if (message.indexOf("Đền Harumoto") > 0) {
					targetIds.addElement(new Integer(54));
					targetAreas.addElement(new Integer(43));
				}
			}
			if (level >= 90) {
				if (message.indexOf("Sinh Tử Kiều") > 0) {
					targetIds.addElement(new Integer(143));
					// For these two places the paired area slot holds homeMapId.
					targetAreas.addElement(new Integer(homeMapId));
				}
				if (message.indexOf("Đoạn Sơn") > 0) {
					targetIds.addElement(new Integer(141));
					targetAreas.addElement(new Integer(homeMapId));
				}
			}
			// When no listed name matches, the current task is left unchanged.
			if (targetIds.size() > 0) {
				BotController.setTask(new AutoRoute(targetIds, targetAreas, homeMapId));
			}
		} else {
			BotController.setTask(new AutoRoute(homeMapId));
		}
	}

	/** Advances to the next state. */
	public final void advanceState() {
		// The date is refreshed first. On a special target map the state stays 0, so hunting
		// simply goes on until the next rollover.
		if (state == 0) {
			this.dayOfMonth = MathUtil.getCalendar().get(Calendar.DAY_OF_MONTH);
			if (!GameMap.isSpecialMap(targetId)) {
				state = 2;
				stateTime = System.currentTimeMillis();
				savedTargetId = targetId;
				savedArea     = areaIndex;
				// These values are saved because state 2 overwrites targetId, autoMode and
				// idleMode.
				savedAutoMode = autoMode;
				ready = false;
				resumePending = false;
				cleared       = false;
				return;
			}
		} else if (state == 1) {
			// ready false makes state 3 travel and respawn before finishing.
			state = 3;
			stateTime = System.currentTimeMillis();
			ready = false;
			return;
		} else if (state == 2) {
			state = 1;
			stateTime = System.currentTimeMillis();
			// Clearing attackPending means only a request made during this boss phase can end it.
			attackPending = false;
			return;
		} else if (state == 3) {
			state = 0;
			// ready false with a known homeMapId sends state 0 home to respawn before it restores
			// the saved hunt.
			ready = false;
			BotController.clearTask();
			return;
		}
		if (state == 4) {
			state = 0;
			ready = false;
			return;
		}
	}

	@Override
	public final void resetTimers() {
		// Zeroed before the base reset so item 38 becomes usable at once.
		lastUseTime = 0L;
		super.resetTimers();
	}

	@Override
	public final void performCycle() {
		// Unlike the other checks in this task, the respawn happens regardless of
		// Player.autoRespawn.
		if (isCurrentInvalid()) { handleRespawn(true); return; }

		Calendar cal = MathUtil.getCalendar();
		int day    = cal.get(Calendar.DAY_OF_MONTH);
		int hour   = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		/* ── State 0: hunting on the configured map ────────────────── */
		if (state == 0) {
			// After a full round the player goes home, requests a respawn and waits on WaitGate;
			// only on success are the saved target, area and autoMode restored. idleMode false
			// makes the zone check strict again.
			if (!ready && homeMapId > 0) {
				int mapId = GameMap.currentMapId;
				if (mapId != homeMapId) {
					handleAction(homeMapId, -2, -1, -1);
					return;
				}
				GameWorld.setValue(5, 1, 0);
				if (WaitGate.waitForRespawn()) {
					ready    = true;
					targetId = savedTargetId;
					areaIndex = savedArea;
					autoMode  = savedAutoMode;
					idleMode  = false;
				}
				return;
			}

			/* First entry: discover and save home map */
			if (homeMapId < 0 && (GameMap.isCaveMap(GameMap.currentMapId)
			                     || GameMap.isTownMap(GameMap.currentMapId))) {
				// The first cave or town map seen while hunting becomes the home map, and it is
				// never overwritten after that.
				homeMapId = GameMap.currentMapId;
			}

			/* New day after 2:30: fall through to the next state */
			if (day == dayOfMonth || hour < 2 || hour == 2 && minute < 30) {
				// Hunting continues while the day is unchanged or before 02:30. On a new day, 02:15
				// keeps hunting and 02:30 or 03:15 advances.
				if (targetId == GameMap.currentMapId && (idleMode || areaIndex == GameMap.currentZone)) {
					// Retreat comes before combat when fewer than 5 potions remain on a
					// non-special map.
					if (Player.allowRetreat && BotController.isReady()
							&& Player.getPotionCount() < 5
							&& !GameMap.isSpecialMap(GameMap.currentMapId)) {
						recoverPosition();
						return;
					}
					if (!revive && !buff) {
						tick(monsterType, buildFlags(Player.preferLowest, Player.threatRange, Player.threatMask));
						collectPickups(-1);
					} else {
						Player self = Player.current();
						Player firstMate = GameWorld.teammates.size() > 0
								? ((Teammate) GameWorld.teammates.firstElement()).player : null;
						/* Revive a fallen teammate */
						if (revive && GameWorld.teammates.size() > 0 && self.state.kind == 6) {
							// Only the first category-4 skill is considered; the break ends the
							// search even when that skill is cooling down or no teammate is down.
							// If it is ready, the player walks to the first other teammate with hp
							// <= 0, targets it, casts, waits a second and walks back, ending the
							// cycle.
							for (int i = 0; i < self.skills.size(); i++) {
								Skill skill;
								if ((skill = (Skill) self.skills.elementAt(i)) != null && skill.info.category == 4) {
									if (!skill.isCoolingDown()) {
										for (int j = 0; j < GameWorld.teammates.size(); j++) {
											Teammate mate;
											if ((mate = (Teammate) GameWorld.teammates.elementAt(j)).id != self.id
													&& mate.player != null
													&& mate.player.hp <= 0) {
												int x = self.x;
												int y = self.y;
												Player fallen;
												Player.moveTo((fallen = mate.player).x, fallen.y);
												Controller.instance().setTargetId(mate.id);
												// castTime and flashing are set locally so the skill
												// shows as used without waiting for a server reply.
												skill.castTime = System.currentTimeMillis();
												skill.flashing = true;
												self.sendAction(GameWorld.skillTable[skill.info.index], 0);
												Sleeper.sleep(1000L);
												Player.moveTo(x, y);
												return;
											}
										}
									}
									break;
								}
							}
						}
						/* Buff the first teammate */
						if (buff && canBuff() && firstMate != null && self.state.kind == 6) {
							// Casts the first ready category-2 skill whose index lies outside
							// 67–72. Skill 47 qualifies only while the first mate's hp is below
							// buffHpPercent of its max; for example, hp 40 of 100 passes at 50. At
							// most one buff per cycle, and the item check below still runs.
							for (int i = 0; i < self.skills.size(); i++) {
								Skill skill;
								if ((skill = (Skill) self.skills.elementAt(i)) != null && !skill.isCoolingDown()
										&& skill.info.category == 2
										&& (skill.info.index < 67 || skill.info.index > 72)
										&& (skill.info.index != 47
												|| firstMate.hp < firstMate.maxHp * Player.buffHpPercent / 100)) {
									System.currentTimeMillis();
									for (int j = 0; j < firstMate.buffs.size(); j++) {
										firstMate.buffs.elementAt(j);
									}
									int x = self.x;
									int y = self.y;
									Player.moveTo(firstMate.x, firstMate.y);
									Controller.instance().selectSkill(skill.info.index);
									Controller.instance().castSkill();
									skill.castTime = System.currentTimeMillis();
									skill.flashing = true;
									self.sendAction(GameWorld.skillTable[skill.info.index], 0);
									Sleeper.sleep(1000L);
									Player.moveTo(x, y);
									break;
								}
							}
						}
					}
					Item item;
					// Item 38 is used only after 602000 ms have passed, with more than one potion
					// left and the item found.
					if (System.currentTimeMillis() - lastUseTime > 602000L && Player.getPotionCount() > 1
							&& (item = Player.findItemSlot(38)) != null) {
						Controller.instance().useItem(item.index);
						lastUseTime = System.currentTimeMillis();
						return;
					}
					return;
				}
				// Off the spot, the player travels back to the saved target, area and position.
				handleAction(targetId, areaIndex, lastX, lastY);
				return;
			}
		}
		/* ── State 1: partner boss phase ───────────────────────────── */
		else if (state == 1) {
			// The phase needs a named partner and lasts under 3600000 ms since it was entered;
			// otherwise it advances to state 3.
			if (BotController.partnerName != null
					&& System.currentTimeMillis() - stateTime < 3600000L) {
				if (GameMap.currentMapId == 1 && GameMap.currentZone == 21) {
					Notice notice = Player.findNotice(1);
					boolean isPartner = Player.current().name.equals(BotController.partnerName);
					// A pending attack request ends the phase for the partner, who then sends
					// "sts".
					if (attackPending && isPartner) {
						advanceState();
						Controller.instance().sendCommand("sts");
						return;
					}
					// With no notice, players gather at mob 25 and wait up to five minutes for
					// teammates, and the partner raises bossCount by one. When left >= top, the
					// value is sent with mode 2 and a sync is awaited. Otherwise the partner
					// switches to the pending beast hunt.
					if (notice == null) {
						Mob mob = GameWorld.findMob(25);
						Player.moveTo(mob.x, mob.y);
						WaitGate.waitForNearbyTeammates(5 * 60 * 1000L);
						if (isPartner) {
							GameWorld.setValue(25, GameWorld.bossCount + 1, 0);
							WaitGate.waitForSave();
							Sleeper.sleep(2000L);
						}
					} else if (notice.left >= notice.top) {
						GameWorld.setValue(25, GameWorld.bossCount + 1, 2);
						WaitGate.waitForSync();
						Sleeper.sleep(2000L);
					} else if (isPartner) {
						BeastHuntMode task = BotController.pendingBeastHunt;
						task.resetState();
						task.autoMode = true;
						BotController.setTask(task);
						// The command passes along the beast hunt's target, area and monster id.
						Controller.instance().sendCommand("att " + task.targetId + " " + task.areaIndex + " " + task.monsterId);
					}
					return;
				}
				handleAction(1, 21, -1, -1);
				return;
			}
			advanceState();
			return;
		}
		/* ── State 2: restock and stage run ────────────────────────── */
		else if (state == 2) {
			// Players below level 30 skip this state, and it ends after 10800000 ms.
			if (Player.current().level < 30 || System.currentTimeMillis() - stateTime >= 10800000L) {
				advanceState();
				return;
			}
			if (!ready) {
				if (GameMap.currentMapId == 1 && GameMap.currentZone == 21) {
					if (Player.staminaLevel <= 50) {
						// Stamina 30 gives shard id 26. With one shard held, need is 1 and sendBuy
						// gets 9, 3, 1; at exactly 50, id 29 and the second argument is 7.
						int shardId = (Player.staminaLevel == 50) ? 29 : (23 + Player.staminaLevel / 10);
						int have  = Player.countItem(shardId);
						int need  = (have >= 2) ? 0 : (2 - have);
						if (need > 0) {
							GameWorld.setValue(4, 0, 0);
							if (Player.staminaLevel == 50)
								Controller.instance().sendBuy(9, 7, need);
							else
								Controller.instance().sendBuy(9, Player.staminaLevel / 10, need);
							WaitGate.waitForLoad();
						}
					}
					// On Mondays an extra value is sent, followed by a 2 s pause; state 3 does the
					// same.
					if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
						GameWorld.setValue(24, 1, 0);
						Sleeper.sleep(2000L);
					}
					// Set before the level branches so the next cycle leaves the restock branch
					// even when this one returns early.
					ready = true;
					int level = Player.current().level;
					if (level >= 90) {
						WaitGate.waitForAllTeammates();
						// resumePending routes the next run of this task into the resume branch
						// below.
						BotController.setTask(new CaveLevelMode());
						resumePending = true;
						return;
					}
					// targetId is overwritten for the stage; savedTargetId keeps the hunt map for
					// state 0.
					if (level < 40)       targetId = 91;
					else if (level < 50)  targetId = 94;
					else if (level < 60)  targetId = 105;
					else if (level < 70)  targetId = 114;
					else                  targetId = 125;
					autoMode  = false;
					idleMode  = true;
					if (level >= 60 && level < 70) {
						if (GameWorld.teammates.size() > 1) Controller.instance().openShop();
						return;
					}
					// With a partner the cycle ends after waiting for all teammates; without one
					// it continues to advanceState.
					if (BotController.partnerName != null) {
						WaitGate.waitForAllTeammates();
						return;
					}
				} else {
					handleAction(1, 21, -1, -1);
					return;
				}
			} else if (!resumePending) {
				// The stage map is matched by map alone, travel uses area -2, and any monster is
				// attacked.
				if (GameMap.currentMapId == targetId) {
					tick(-1, -1);
					collectPickups(-1);
				} else {
					handleAction(targetId, -2, -1, -1);
				}
				return;
			} else {
				// The resume branch waits until the player is on a town map, then resets ready and
				// resumePending so restock runs again. Only when cleared is set does it fall
				// through to advanceState and the boss phase.
				if (!GameMap.isTownMap(GameMap.currentMapId)) return;
				GameWorld.setValue(0, 2, 0);
				Controller.instance().closeMenu();
				ready  = false;
				resumePending = false;
				if (!cleared) return;
			}
		}
		/* ── State 3: respawn before hunting again ─────────────────── */
		else if (state == 3) {
			if (!ready) {
				// A failed respawn wait leaves ready false, so the next cycle retries. Once ready,
				// the following cycle falls through to advanceState.
				if (GameMap.currentMapId == 1 && GameMap.currentZone == 21) {
					GameWorld.setValue(5, 1, 0);
					if (WaitGate.waitForRespawn()) {
						if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
							GameWorld.setValue(24, 1, 0);
							Sleeper.sleep(2000L);
						}
						ready = true;
					}
					return;
				}
				handleAction(1, 21, -1, -1);
				return;
			}
		} else {
			// Any other state value does nothing.
			return;
		}
		// Reached when state 0 sees a new day after 02:30, state 2 finishes the restock without a
		// partner wait or resumes with cleared set, or state 3 is ready.
		advanceState();
	}

	@Override
	public final String toString() {
		// Buff and revive modes name the mode instead of the monster.
		if (buff && revive) return "Stanima Buff HS";
		if (buff) return "Stanima Buff";
		if (revive) return "Stanima HS";
		return monsterType >= 0 && monsterType < Entity.types.length
			? "Stanima " + Entity.types[monsterType].name
			: "Stanima";
	}

	public static void initStatics() {}

	/**
	 * Same four flags as clearStatics.
	 */
	public static void resetFlags() {
		attackPending = false;
		resumePending = false;
		cleared       = false;
		done          = false;
	}

	public static void initClass() {
		// Called from the static initializer after Startup.setup(51).
		Startup.setup(43);
		initStatics();
	}
}
