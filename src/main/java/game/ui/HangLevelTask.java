/*
 * Each call to performAction runs one step of a bot that hunts three mob types in turn, tracked by
 * phase as 198, 199 and 200, and accepts a mob only when its phase field equals level. If the
 * player is inactive, death is handled. If Game.state differs from skillId, handleInput is asked
 * to enter that state. Otherwise the hunt block either revives a dead party member, moves to the
 * next phase when no matching mob is left, or attacks the current mob. completed marks which types
 * were found fully cleared, and GameState.complete is called once all three are marked. Unless the
 * special-buff check returns early, collectItems(-1) runs after the hunt block on every in-state
 * tick.
 */
package game.ui;

public final class HangLevelTask extends AutoBot
{
    /**
     * The mob typeId being hunted, always 198, 199 or 200; phase - 198 indexes completed, so 198
     * maps to 0 and 200 maps to 2.
     */
    private int phase;
    /**
     * Must equal mob.phase for a mob to be attacked. It starts at 0 and becomes 4 the first time
     * phase rotates from 198 to 199; after that it stays 4.
     */
    private int level;
    /**
     * One flag per phase, set only when a search finds no live mob of any type while that phase is
     * current.
     */
    private boolean[] completed;

    public HangLevelTask()
    {
        super.resetState();
        // skillId is compared with Game.state, so each phase is paired with a state: 199 with 157,
        // 200 with 158, and 198 with 159, the same pairs the rotation switch below keeps.
        skillId = 157;
        blocked = true;
        // Passed to handleInput whenever the state has to be entered.
        zoneIndex = -2;
        phase = 199;
        level = 0;
        completed = new boolean[3];
    }

    @Override
    public final void performAction()
    {
        if (isPlayerInactive())
        {
            handleDeath(true);
        }
        else if (skillId != Game.state)
        {
            // lastX and lastY go to handleInput together with zoneIndex, so the bot re-enters the
            // state at the recorded spot.
            handleInput(skillId, zoneIndex, lastX, lastY);
        }
        else
        {
            Player local = Player.get();
            // Calls collectItems and returns at once, so no revive, search or attack happens while
            // hasSpecialBuff is true.
            if (hasSpecialBuff()) { collectItems(-1); return; }
            // every exit from this block still collects items below
            hunt:
            {
                Mob mob;
                // The current target is kept unless it is gone, has status 0, is no longer
                // targeted, or nothing reset lastSearchTime for 5 s. Each attack resets
                // lastSearchTime, so a target that is still being hit is not searched again.
                if ((mob = local.target) == null || mob.status == 0 || !mob.targeted || System.currentTimeMillis() - lastSearchTime > 5000L)
                {
                    mob = null;
                    SynchronizedVector mobs = Assets.mobs;
                    for (int i = 0; i < mobs.size(); i++)
                    {
                        Mob m;
                        // Takes the first live mob in list order that matches both phase and
                        // level; mobs with status 0 or 1 never count.
                        if ((m = (Mob)mobs.elementAt(i)) != null && m.hp > 0 && m.status != 0 && m.status != 1 && m.typeId == phase && m.phase == level)
                        {
                            mob = m;
                            break;
                        }
                    }

                    // The phase rotates only when nothing matched, at least 1 s has passed since
                    // the last attack or search, and no item is pending pickup.
                    if (mob == null && System.currentTimeMillis() - lastSearchTime > 1000L && !hasPendingItem())
                    {
                        boolean empty = true;
                        for (int i = 0; i < mobs.size(); i++)
                        {
                            Mob m;
                            // This scan ignores type and level: any live mob with status above 1
                            // means the area is not empty, so the phase still rotates but is not
                            // marked completed.
                            if ((m = (Mob)mobs.elementAt(i)) != null && m.hp > 0 && m.status != 0 && m.status != 1)
                            {
                                empty = false;
                                break;
                            }
                        }

                        if (empty)
                        {
                            completed[phase - 198] = true;
                            if (completed[0] && completed[1] && completed[2])
                            {
                                // Called only when all three phases have been found empty; the
                                // switch is then skipped and this tick attacks nothing.
                                GameState.complete();
                                break hunt;
                            }
                        }
                        switch (phase)
                        {
                            case 198:
                                phase = 199;
                                skillId = 157;
                                // Traced from the start: 199/level 0 goes to 200, then to 198,
                                // then to 199, and on that last step level changes from 0 to 4;
                                // later rotations see level 4 and leave it alone.
                                if (level == 0) level = 4;
                                break;
                            case 199:
                                phase = 200;
                                skillId = 158;
                                break;
                            case 200:
                                phase = 198;
                                skillId = 159;
                                break;
                        }
                        // A rotation tick never attacks; the next tick sees the new skillId and
                        // first switches the game state through handleInput.
                        break hunt;
                    }
                }

                // The revive branch needs an active party with members, and a living local player
                // in pose 6.
                if (Player.partyActive && Assets.partyMembers.size() > 0 && local.pose == 6 && local.hp > 0)
                {
                    for (int i = 0; i < local.skills.size(); i++)
                    {
                        Skill s;
                        if ((s = (Skill)local.skills.elementAt(i)) != null && s.def.kind == 4)
                        {
                            // Only the first kind-4 skill is looked at: if it is cooling down, the
                            // break below ends the skill loop without checking other kind-4
                            // skills.
                            if (!s.isCoolingDown())
                            {
                                for (int j = 0; j < Assets.partyMembers.size(); j++)
                                {
                                    PartyMember pm;
                                    // Skips the local player and any member whose player object is
                                    // not loaded; only members at hp 0 or below are revived.
                                    if ((pm = (PartyMember)Assets.partyMembers.elementAt(j)).playerId != local.id && pm.player != null && pm.player.hp <= 0)
                                    {
                                        Player dead = pm.player;
                                        // Walks only when the dead member is more than 50 away on
                                        // either axis; the 500 ms sleep that follows runs in both
                                        // cases.
                                        if (Math.abs(local.x - dead.x) > 50 || Math.abs(local.y - dead.y) > 50)
                                        {
                                            Player.walkTo(dead.x, dead.y);
                                        }

                                        Sleeper.sleep(500L);
                                        BotController.get().revivePlayer(pm.playerId);
                                        // The revive skill's cooldown is restarted by hand,
                                        // because it is sent through revivePlayer rather than by
                                        // the attack code below.
                                        s.startTime = System.currentTimeMillis();
                                        s.fired = true;
                                        local.castSkill(Assets.skillIcons[s.def.index], 0);
                                        Sleeper.sleep(1000L);
                                        // At most one member is revived per tick, and that tick
                                        // does no attacking.
                                        break hunt;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                // mob can be null here when the search found nothing but the 1 s and pending-item
                // conditions held off a rotation; that tick then only collects items.
                if (equippedSkill != null && mob != null && mob.targeted && mob.typeId == phase && mob.phase == level)
                {
                    Skill s;
                    // When autoSkill is on and the equipped skill is cooling down, the first skill
                    // that will be ready within 300 ms replaces it. For example, with a duration
                    // of 1000 ms, a skill started 750 ms ago qualifies because 750 >= 700.
                    if ((s = equippedSkill).isCoolingDown() && Player.autoSkill)
                    {
                        for (int i = 0; i < local.skills.size(); i++)
                        {
                            Skill sk;
                            if ((sk = (Skill)local.skills.elementAt(i)) != null && System.currentTimeMillis() - sk.startTime >= sk.duration - 300L)
                            {
                                if (sk.def.kind == 2)
                                {
                                    // Indices 67 to 72 need no mount and allowStatic; index 31
                                    // needs allowSpecial; index 15 is used only below the HP
                                    // threshold, e.g. maxHp 1000 at threshold 40 means hp under
                                    // 400.
                                    if ((local.mount == null && Player.allowStatic || sk.def.index < 67 || sk.def.index > 72) && (Player.allowSpecial || sk.def.index != 31) && (sk.def.index != 15 || local.hp < local.maxHp * Player.HP_THRESHOLD / 100))
                                    {
                                        // A buff blocks a recast only while it has at least 2 s
                                        // left. Remaining time is computed as remaining minus the
                                        // seconds since startSeconds, so remaining 10 started 9 s
                                        // ago leaves 1 s and the buff is recast. Skill index 58
                                        // also counts any group-7 buff.
                                        int currentTime = (int)(System.currentTimeMillis() / 1000L);
                                        boolean active = false;
                                        for (int bi = 0; bi < local.buffs.size(); bi++)
                                        {
                                            Buff b;
                                            if ((b = (Buff)local.buffs.elementAt(bi)) != null && (b.info.id == sk.def.id || sk.def.index == 58 && b.info.group == 7) && b.remaining - (currentTime - b.startSeconds) >= 2)
                                            {
                                                active = true;
                                                break;
                                            }
                                        }
                                        if (!active)
                                        {
                                            s = sk;
                                            Sleeper.sleep(500L);
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    boolean skip;
                                    if (sk.def.kind == 3 && mob.phase == 0 && mob.hp > mob.maxHp / 2)
                                    {
                                        // Against a phase-0 mob above half HP, a kind-3 skill is
                                        // used unless it is index 4 and either useLimit is off or
                                        // HP is at or above the threshold.
                                        skip = sk.def.index == 4 && (!Player.useLimit || local.hp >= local.maxHp * Player.HP_THRESHOLD / 100);
                                    }
                                    else
                                    {
                                        // In every other case only indices 7, 16, 25, 34 and 43
                                        // can be picked, and none of them against a phase-0 mob
                                        // below half HP. 7 and 16 are skipped on a stunned mob, 25
                                        // and 34 need a rooted mob, and 43 needs a silenced mob.
                                        skip = sk.def.index != 7 && sk.def.index != 16 && sk.def.index != 25 && sk.def.index != 34 && sk.def.index != 43
                                                || mob.phase == 0 && mob.hp < mob.maxHp / 2
                                                || (sk.def.index == 7 || sk.def.index == 16) && mob.stunned
                                                || (sk.def.index == 25 || sk.def.index == 34) && !mob.rooted
                                                || sk.def.index == 43 && !mob.silenced;
                                    }

                                    if (!skip)
                                    {
                                        s = sk;
                                        Sleeper.sleep(500L);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Only kind 1 and kind 3 skills need the mob in range; selectTargetObject
                    // moves closer when either axis distance exceeds rangeX or rangeY.
                    if ((s.def.kind == 1 || s.def.kind == 3) && (TrigMath.abs(local.x - mob.worldX) > s.rangeX || TrigMath.abs(local.y - mob.worldY) > s.rangeY))
                    {
                        selectTargetObject(mob);
                    }

                    BotController.get().selectSkill(s.def.index);
                    if (s.def.kind == 2)
                    {
                        // Kind-2 skills fire at once with no target list.
                        BotController.get().castNow();
                    }
                    else
                    {
                        objectTargets.removeAllElements();
                        playerTargets.removeAllElements();
                        if (mob != null)
                        {
                            objectTargets.addElement(mob);
                            SynchronizedVector mobs = Assets.mobs;
                            // Adds further mobs within ±100 in x and ±50 in y of the main mob,
                            // until maxTargets is reached. For a mob at (300, 200), that box is x
                            // 200 to 400 and y 150 to 250.
                            for (int i = 0; i < mobs.size() && objectTargets.size() + playerTargets.size() < s.maxTargets; i++)
                            {
                                Mob m;
                                if ((m = (Mob)mobs.elementAt(i)).status != 0 && m.status != 1 && !m.equals(mob) && mob.worldX - 100 <= m.worldX && m.worldX <= mob.worldX + 100 && mob.worldY - 50 <= m.worldY && m.worldY <= mob.worldY + 50)
                                {
                                    objectTargets.addElement(m);
                                }
                            }
                        }
                        BotController.get().sendTargets(objectTargets, playerTargets, 1);
                    }

                    // The cooldown restarts only after the full duration has passed since
                    // startTime, so a skill sent again early keeps its old start time.
                    if (System.currentTimeMillis() - s.startTime >= s.duration)
                    {
                        s.startTime = System.currentTimeMillis();
                        s.fired = true;
                        if (!GameState.noLoot)
                        {
                            local.castSkill(Assets.skillIcons[s.def.index], 0);
                        }
                    }

                    // Resetting this delays both the 5 s re-search and the 1 s phase rotation.
                    lastSearchTime = System.currentTimeMillis();
                    if (s.def.index == 15)
                    {
                        Sleeper.sleep(2000L);
                    }
                }
            }
            collectItems(-1);
        }
    }

    @Override
    public final String toString() { return "Hang 9x Lvl " + level; }
}
