package game;

/**
 * Farms the three stages in the order 199, 200, 198, each on its own map state (157, 158, 159).
 * After the first full round the level goes from 0 to 4 and then stays at 4. The run completes
 * once all three stages have been found empty.
 */
public final class CaveLevelMode extends AutoBot {

    @Override
    public final String toString() {
        return "Hang 9x Lvl " + level;
    }

    private int stage; // zone id of the enemies being farmed (198, 199 or 200)
    private int level;

    // Stages found empty, indexed by stage - 198
    private boolean[] stepsDone;

    /**
     * Starts at stage 199 on map 157 with level 0 and no stage marked done.
     */
    public CaveLevelMode() {
        resetState();
        targetId = 157;
        idleMode = true;
        areaIndex = -2;
        stage = 199;
        level = 0;
        stepsDone = new boolean[3]; // all false initially
    }

    @Override
    public final void performCycle() {
        if (isCurrentInvalid()) {
            handleRespawn(true);
            return;
        }

        // Navigate to the cave if not there yet
        if (targetId != GameMap.currentMapId) {
            handleAction(targetId, areaIndex, lastX, lastY);
            return;
        }

        Player me = Player.current();
        // A break out of this block skips the rest of the attack logic, but the pickups at the end
        // are still collected.
        cycle:
        if (!isChannelling()) {
            Entity atk = me.targetMonster;

            // Select attack target (current stage and level only)
            if (atk == null || atk.status == 0 || !atk.targetable || System.currentTimeMillis() - lastAttackTime > 5000L) {
                // The target is picked again when it is null, has kind 0, is not targetable, or
                // nothing has been attacked for 5 s.
                atk = null;
                for (int i = 0; i < GameWorld.enemies.size(); i++) {
                    Entity e = (Entity) GameWorld.enemies.elementAt(i);
                    // Only enemies in the current stage's zone with a rank equal to the level can
                    // be picked.
                    if (e != null && e.hp > 0 && e.status != 0 && e.status != 1
                            && e.typeId == stage && e.aggro == level) {
                        atk = e;
                        break;
                    }
                }

                // The stage only changes after 1 s without an attack and when no other player
                // leads the party.
                if (atk == null
                        && System.currentTimeMillis() - lastAttackTime > 1000L
                        && !isLedByOther()) {
                    // No target left in this stage: move to the next one
                    boolean allClear = true;
                    // This scan ignores zone and rank, so a stage is only marked done when no
                    // living enemy of a farmable kind is left anywhere.
                    for (int i = 0; i < GameWorld.enemies.size(); i++) {
                        Entity e = (Entity) GameWorld.enemies.elementAt(i);
                        if (e != null && e.hp > 0 && e.status != 0 && e.status != 1) {
                            allClear = false;
                            break;
                        }
                    }
                    if (allClear) {
                        // stage 198 maps to index 0, 199 to 1 and 200 to 2, which matches the size
                        // of stepsDone.
                        int step = stage - 198; // 199→1, 200→2, 198→0
                        stepsDone[step] = true;

                        // Check if ALL steps done
                        if (stepsDone[0] && stepsDone[1] && stepsDone[2]) {
                            GameScreen.dismiss();
                            break cycle;
                        }
                    }

                    // The stage rotates even when enemies of other zones or ranks remain. Leaving
                    // 198 sets the level to 4 only while it is still 0.
                    switch (stage) {
                        case 199:
                            stage = 200;
                            targetId = 158;
                            break;
                        case 200:
                            stage = 198;
                            targetId = 159;
                            break;
                        case 198:
                            stage = 199;
                            targetId = 157;
                            if (level == 0) level = 4;
                            break;
                    }
                    break cycle;
                }
            }

            // Revive step. It needs autoRevive, at least one teammate, class 6 and a living player.
            // Only the first category-4 skill is looked at: the break further down stops the scan
            // whether or not that skill was ready.
            if (Player.autoRevive && GameWorld.teammates.size() > 0 && me.state.kind == 6 && me.hp > 0) {
                boolean revived = false;
                for (int i = 0; i < me.skills.size(); i++) {
                    Skill s = (Skill) me.skills.elementAt(i);
                    if (s != null && s.info.category == 4) {
                        if (!s.isCoolingDown()) {
                            for (int j = 0; j < GameWorld.teammates.size(); j++) {
                                Teammate t = (Teammate) GameWorld.teammates.elementAt(j);
                                if (t.id != me.id && t.player != null && t.player.hp <= 0) {
                                    Player deadPl = t.player;
                                    // The bot teleports only when the dead teammate is more than
                                    // 50 away on either axis. It then follows that teammate and
                                    // casts the skill.
                                    if (Math.abs(me.x - deadPl.x) > 50 || Math.abs(me.y - deadPl.y) > 50) {
                                        Player.moveTo(deadPl.x, deadPl.y);
                                    }
                                    Sleeper.sleep(500);
                                    Controller.instance().setTargetId(t.id);
                                    s.castTime = System.currentTimeMillis();
                                    s.flashing = true;
                                    me.sendAction(GameWorld.skillTable[s.info.index], 0);
                                    Sleeper.sleep(1000);
                                    revived = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                if (revived) break cycle;
            }

            // The bot attacks only while the target still matches the current stage and level.
            if (activeSkill != null && atk != null && atk.targetable && atk.typeId == stage && atk.aggro == level) {
                Skill sk = activeSkill;
                // PRIORITY: If the selected skill is on cooldown but autoUse is ON, switch to a ready skill temporarily
                if (sk.isCoolingDown() && Player.autoUse) {
                    for (int n = 0; n < me.skills.size(); n++) {
                        Skill s = (Skill) me.skills.elementAt(n);
                        // A skill counts as ready 300 ms before its cooldown actually ends.
                        if (s == null || System.currentTimeMillis() - s.castTime < s.cooldownMillis - 300L) continue;

                        boolean shouldRecast = false;
                        if (s.info.category == 2) {
                            if ((me.guard != null || !Player.allowNoFlag) && s.info.index >= 67 && s.info.index <= 72) {
                                // Slots 67-72 only without a mount and with the fallback allowed
                            } else if (!Player.allowPriority && s.info.index == 31) {
                                // Slot 31 only when allowed
                            }
                            // Slot 15 only when HP is below the threshold
                            else if (s.info.index == 15 && me.hp >= me.maxHp * Player.hpThresholdPct / 100) {
                                // HP is high enough
                            } else {
                                int now = (int) (System.currentTimeMillis() / 1000L);
                                boolean buffed = false;
                                for (int k = 0; k < me.buffs.size(); k++) {
                                    Buff bf = (Buff) me.buffs.elementAt(k);
                                    if (bf != null && (bf.info.group == s.info.group || (s.info.index == 58 && bf.info.code == 7))) {
                                        // A buff only counts as present while it has at least 2 s
                                        // left.
                                        if (bf.durationSec - (now - bf.startTime) >= 2) {
                                            buffed = true;
                                            break;
                                        }
                                    }
                                }
                                if (!buffed) shouldRecast = true;
                            }
                        } else if (s.info.category == 3 && atk.aggro == 0 && atk.hp > atk.maxHp / 2) {
                            if (s.info.index == 4 && (!Player.hasThreshold || me.hp >= me.maxHp * Player.hpThresholdPct / 100)) {
                                // Slot 4 only when allowed and HP is below the threshold
                            } else {
                                shouldRecast = true;
                            }
                        } else {
                            // Only for an enemy with a nonzero rank or at least half HP: slots 7
                            // and 16 are used when the enemy is not burning, slots 25 and 34 only
                            // when it is poisoned, and slot 43 only when it is stunned.
                            if (s.info.index == 7 || s.info.index == 16 || s.info.index == 25 || s.info.index == 34 || s.info.index == 43) {
                                if (atk.aggro != 0 || atk.hp >= atk.maxHp / 2) {
                                    if (s.info.index == 7 || s.info.index == 16) {
                                        if (atk.rooted) {
                                            // Skip: already burning
                                        } else shouldRecast = true;
                                    } else if (s.info.index == 25 || s.info.index == 34) {
                                        if (!atk.silenced) {
                                            // Skip: not poisoned
                                        } else shouldRecast = true;
                                    } else if (s.info.index == 43) {
                                        if (!atk.marked) {
                                            // Skip: not stunned
                                        } else shouldRecast = true;
                                    }
                                }
                            }
                        }

                        if (shouldRecast) {
                            sk = s;
                            Sleeper.sleep(500L);
                            break;
                        }
                    }
                }

                // The range check uses sx and sy. The bot moves through setTarget when x is beyond
                // damage or y is beyond range.
                if (sk.info.category == 1 || sk.info.category == 3) {
                    int d = MathUtil.abs(me.x - atk.worldX);
                    int r = MathUtil.abs(me.y - atk.worldY);
                    if (d > sk.damage || r > sk.range) setTarget(atk);
                }

                Controller.instance().selectSkill(sk.info.index);

                if (sk.info.category == 2) {
                    Controller.instance().castSkill();
                } else {
                    linkedMonsters.removeAllElements();
                    linkedPlayers.removeAllElements();

                    if (atk != null) {
                        linkedMonsters.addElement(atk);
                        // manaCost caps the total number of targets. For example, with 3 the list
                        // holds the target plus up to two enemies within 100 on x and 50 on y of
                        // it.
                        int fn = sk.manaCost;
                        for (int z = 0; z < GameWorld.enemies.size() && (linkedMonsters.size() + linkedPlayers.size()) < fn; z++) {
                            Entity e = (Entity) GameWorld.enemies.elementAt(z);
                            if (e.hp > 0 && e.status != 0 && e.status != 1) {
                                if (!e.equals(atk)) {
                                    if (atk.worldX - 100 <= e.worldX && e.worldX <= atk.worldX + 100 &&
                                        atk.worldY - 50 <= e.worldY && e.worldY <= atk.worldY + 50) {
                                        linkedMonsters.addElement(e);
                                    }
                                }
                            }
                        }
                    }

                    Controller.instance().sendTargets(linkedMonsters, linkedPlayers, 1);
                }

                if (System.currentTimeMillis() - sk.castTime >= sk.cooldownMillis) {
                    sk.castTime = System.currentTimeMillis();
                    sk.flashing = true;
                    if (!GameScreen.botPaused) me.sendAction(GameWorld.skillTable[sk.info.index], 0);
                }

                // This is updated on every pass that reaches here, even without a cast, which
                // holds off the 5 s repick and the stage change.
                lastAttackTime = System.currentTimeMillis();
                // After a slot-15 skill the bot waits an extra 2 s.
                if (sk.info.index == 15) {
                    Sleeper.sleep(2000L);
                }
            }
        }

        collectPickups(-1);
    }
}
