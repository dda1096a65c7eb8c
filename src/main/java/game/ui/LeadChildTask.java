/*
 * Each call to performAction runs one step of following the local player's target along a path in
 * Game.state 33, staying within 200 of it. Each step casts either the equipped skill or a kind-2
 * skill chosen by autoSkill, aimed at a qualifying player near the target or, failing that, a live
 * mob near it. Outside state 33, handleInput is asked to enter it from the zone captured at
 * construction. If the player's state is not 17 or the path has reached its last point,
 * GameState.retry is called. After casting, item 17 is used when MP is low, and item 16 is used
 * when HP is low and no kind-21 buff with 2 s left is active.
 */
package game.ui;

public final class LeadChildTask extends AutoBot
{
    /**
     * Starts from Game.zone, which is what handleInput is given when mode 33 has to be
     * entered.
     */
    public LeadChildTask() { super.resetState(); zoneIndex = Game.zone; }
    /**
     * Ignores null; otherwise walks to the player, makes it the follow target, and pauses 100 ms.
     */
    private static void selectTarget(Player p)
    {
        if (p != null)
        {
            Player local = Player.get();
            Player.walkTo(p.x, p.y);
            local.followTarget = p;
            Sleeper.sleep(100L);
        }
    }
    @Override
    protected final void performAction()
    {
        Player local = Player.get();
        if (local.hp <= 0)
        {
            handleDeath(true);
            return;
        }
        if (Game.state == 33)
        {
            local = Player.get();
            // Still on the path while index is before the last point; on the last point or any
            // other state the step goes to retry.
            if (local.state == 17 && local.path.index < local.path.points.length - 1)
            {
                if (local.target == null)
                {
                    // Without a target, no cast or item use happens this step: key 17 is sent and
                    // the step ends after a 2 s sleep.
                    Assets.sendKey(17, 0, 0);
                    Sleeper.sleep(2000L);
                    return;
                }

                // Walks back toward the target only when it is more than 200 away.
                if (TrigMath.distance(local.x, local.y, local.target.x, local.target.y) > 200)
                {
                    selectTarget(local.target);
                }

                Player p = Player.get();
                // equippedSkill is the default. With autoSkill, the first kind-2 skill that is off
                // cooldown and whose buff is not already on the player replaces it. With neither,
                // nothing is cast, but the item checks below still run.
                Skill activeSkill = equippedSkill;
                if (Player.autoSkill)
                {
                    for (int ki = 0; ki < p.skills.size(); ki++)
                    {
                        Skill s;
                        if ((s = (Skill)p.skills.elementAt(ki)) != null && !s.isCoolingDown())
                        {
                            if (s.def.kind == 2)
                            {
                                // Index 47 is only picked while HP is below the HP threshold.
                                if (s.def.index == 47 && p.hp >= p.maxHp * Player.HP_THRESHOLD / 100)
                                {
                                    continue;
                                }

                                boolean alreadyActive = false;
                                for (int bi = 0; bi < p.buffs.size(); bi++)
                                {
                                    Buff b;
                                    // Any buff with the skill's id blocks it here, however little
                                    // time the buff has left, unlike the 2 s rule in
                                    // HangLevelTask.
                                    if ((b = (Buff)p.buffs.elementAt(bi)) != null && b.info.id == s.def.id)
                                    {
                                        alreadyActive = true;
                                        break;
                                    }
                                }
                                if (!alreadyActive)
                                {
                                    activeSkill = s;
                                    Sleeper.sleep(500L);
                                    break;
                                }
                            }
                        }
                    }
                }
                // the skill is only marked as used when something was attacked or buffed
                cast:
                {
                    if (activeSkill == null)
                    {
                        break cast;
                    }
                    if (activeSkill.def.kind == 2)
                    {
                        BotController.get().castNow();
                    }
                    else
                    {
                        Player leader = null;
                        if ((p = Player.get()).target != null)
                        {
                            SynchronizedVector nearbyPlayers = Assets.players;
                            for (int pi = 0; pi < nearbyPlayers.size(); pi++)
                            {
                                Player member;
                                // The first nearby player that is not in state 14, 5 or 15
                                // qualifies when it is within 200 of the target and passes the
                                // mode test: either side in mode 3, both in mode 1, or the local
                                // partyId or guildId equal to that player's id.
                                if ((member = (Player)nearbyPlayers.elementAt(pi)) != null && member.state != 14 && member.state != 5 && member.state != 15 && (member.mode == 3 || p.mode == 3 || member.mode == 1 && p.mode == 1 || p.partyId >= 0 && p.partyId == member.id || p.guildId >= 0 && p.guildId == member.id) && TrigMath.distance(member.x, member.y, p.target.x, p.target.y) < 200)
                                {
                                    leader = member;
                                    break;
                                }
                            }
                        }

                        if (leader != null)
                        {
                            // Moves toward the chosen player only when that player is within 200
                            // of the target and outside the skill's range on either axis.
                            if (TrigMath.distance(leader.x, leader.y, local.target.x, local.target.y) < 200 && (TrigMath.abs(local.x - leader.x) > activeSkill.rangeX || TrigMath.abs(local.y - leader.y) > activeSkill.rangeY))
                            {
                                selectTarget(leader);
                            }

                            BotController.get().selectSkill(activeSkill.def.index);
                            objectTargets.removeAllElements();
                            playerTargets.removeAllElements();
                            playerTargets.addElement(leader);
                            // Mode 2 sends a player target list, while the mob branch below sends
                            // mode 1.
                            BotController.get().sendTargets(objectTargets, playerTargets, 2);
                        }
                        else
                        {
                            Mob mob = null;
                            if ((p = Player.get()).target != null)
                            {
                                SynchronizedVector mobs = Assets.mobs;
                                for (int mi = 0; mi < mobs.size(); mi++)
                                {
                                    Mob m;
                                    if ((m = (Mob)mobs.elementAt(mi)) != null && m.hp > 0 && m.status != 0 && m.status != 1 && TrigMath.distance(m.x, m.y, p.target.x, p.target.y) < 200)
                                    {
                                        mob = m;
                                        break;
                                    }
                                }
                            }

                            if (mob == null)
                            {
                                // With neither a player nor a mob to aim at, the cast block ends
                                // without restarting the skill's cooldown.
                                break cast;
                            }

                            if (TrigMath.distance(mob.x, mob.y, local.target.x, local.target.y) < 200 && (TrigMath.abs(local.x - mob.x) > activeSkill.rangeX || TrigMath.abs(local.y - mob.y) > activeSkill.rangeY))
                            {
                                selectTargetObject(mob);
                            }

                            BotController.get().selectSkill(activeSkill.def.index);
                            objectTargets.removeAllElements();
                            playerTargets.removeAllElements();
                            objectTargets.addElement(mob);
                            BotController.get().sendTargets(objectTargets, playerTargets, 1);
                        }
                    }
                    // The cooldown and castSkill update follow the same rule as in HangLevelTask:
                    // only after a full duration since startTime, and castSkill is skipped when
                    // GameState.noLoot is set.
                    if (System.currentTimeMillis() - activeSkill.startTime >= activeSkill.duration)
                    {
                        activeSkill.startTime = System.currentTimeMillis();
                        activeSkill.fired = true;
                        if (!GameState.noLoot)
                        {
                            local.castSkill(Assets.skillIcons[activeSkill.def.index], 0);
                        }
                    }
                }
                // Integer percent: maxMp 500 at threshold 30 uses item 17 when MP is below 150.
                if (Player.get().mp < Player.get().maxMp * Player.MP_THRESHOLD / 100)
                {
                    Player.get().useItem(17);
                }
                if (Player.get().hp < Player.get().maxHp * Player.HP_THRESHOLD / 100)
                {
                    int currentTime = (int)(System.currentTimeMillis() / 1000L);
                    for (int bi = 0; bi < Player.get().buffs.size(); bi++)
                    {
                        Buff b;
                        // A kind-21 buff with at least 2 s left makes the step return without
                        // using item 16.
                        if ((b = (Buff)Player.get().buffs.elementAt(bi)).info.kind == 21 && b.remaining - (currentTime - b.startSeconds) >= 2)
                        {
                            return;
                        }
                    }
                    Player.get().useItem(16);
                    return;
                }
            }
            else
            {
                GameState.retry();
            }
        }
        else
        {
            // -1, -1 means no spot is given, unlike HangLevelTask, which passes its last recorded
            // position.
            handleInput(33, zoneIndex, -1, -1);
        }
    }
    @Override
    public final String toString() { return "D\u1eabn tr\u1ebb"; }
}
