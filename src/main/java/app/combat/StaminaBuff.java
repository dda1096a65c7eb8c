/*
 * Drives a daily staged routine as a state machine held in state. State 0 farms or buffs at a
 * saved target, 2 runs a long level-based session, 1 a group task at map 1 zone 21, and 3 a
 * closing NPC step. update reads the GMT calendar each tick and handles the current stage. When a
 * stage finishes it breaks to advanceState, which moves 0 to 2 to 1 to 3 and back to 0, stamping
 * startTime. The static flags are cleared here and polled as signals. checkSpawn turns a chat
 * announcement into a queued BattleTask. setup must run before update to seed the day and targets.
 */
package app.combat;

import java.util.Calendar;

public final class StaminaBuff extends BotBase
{
    /**
     * Stays -1 until state 0 finds the character on a town or rest map, then serves as the place
     * to return to and as one base map in checkSpawn.
     */
    private int homeMap;
    /**
     * Current stage; the transitions are in advanceState, and update ignores values other than 0
     * to 3.
     */
    public int state;
    private boolean isBuff;
    private boolean isHs;
    /**
     * These three hold the state 0 target, zone and team flag while other stages overwrite them,
     * and are restored when state 0 finishes its return trip.
     */
    private int savedState;
    private int savedCursor;
    private boolean savedTeamActive;
    /**
     * False means the current stage still owes its setup step (travel, NPC talk, purchases); each
     * stage sets it true once that step is done.
     */
    private boolean ready;
    /**
     * Time item 38 was last used; 0 lets the first use happen at once.
     */
    private long lastUnlock;
    /**
     * Day of month used to spot the daily rollover in state 0.
     */
    private int day;
    /**
     * Stamped on each stage entry; states 1 and 2 time out against it.
     */
    private long startTime;
    /**
     * Passed to runCycle in plain farming mode and used to pick the Mob.types label.
     */
    public int level;
    public static boolean staminaFlag;
    public static boolean pendingFlag;
    public static boolean doneFlag;
    public static boolean resetFlag;

    /**
     * setMode(51) runs first and init then calls setMode(43), so 43 is the last mode set when the
     * class loads.
     */
    static
    {
        Settings.setMode(51);
        init();
    }

    public final void setup(int level, int targetState, int cursor, boolean isBuff, boolean isHs)
    {
        super.reset();
        this.targetState = targetState;
        this.cursor = cursor;
        this.level = level;
        this.isBuff = isBuff;
        this.isHs = isHs;
        state = 0;
        lastUnlock = 0L;
        ready = true;
        homeMap = -1;
        Calendar calendar = Geometry.gmtCalendar();
        // Hours before 02:00 GMT count as the previous day; at 01:30 on the 5th, day becomes 4,
        // and on the 1st it becomes 0.
        day = calendar.get(Calendar.HOUR_OF_DAY) < 2 ? calendar.get(Calendar.DAY_OF_MONTH) - 1 : calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final void checkSpawn(String message)
    {
        // Reacts only when a target name is set, the target map is not blocked, and the message
        // begins with the fixed announcement prefix.
        if (BotConfig.targetName != null && !Engine.isBlocked(targetState) && message.startsWith("Th\u1ea7n th\u00fa \u0111\u00e3 xu\u1ea5t hi\u1ec7n t\u1ea1i"))
        {
            // Only the character named targetName builds the candidate map lists; every other
            // character queues a BattleTask that carries just homeMap.
            if (Actor.getSelf().name.equals(BotConfig.targetName))
            {
                int charLevel = Actor.getSelf().level;
                SyncVector spawnMaps = new SyncVector();
                SyncVector baseMaps = new SyncVector();

                // The level bands overlap, so a level 55 character checks both the 40 to 60 and 50
                // to 70 names. Each match adds one spawn map and one base map at the same index,
                // keeping the two lists paired.
                if (charLevel >= 40 && charLevel <= 60)
                {
                    // indexOf > 0 needs the place name to appear after position 0, which holds
                    // whenever it follows the prefix.
                    if (message.indexOf("\u0110\u1ea3o Hebi") > 0)
                    {
                        spawnMaps.addElement(new Integer(34));
                        baseMaps.addElement(new Integer(32));
                    }

                    if (message.indexOf("Hang Meiro") > 0)
                    {
                        spawnMaps.addElement(new Integer(35));
                        baseMaps.addElement(new Integer(32));
                    }

                    if (message.indexOf("R\u1eebng Kappa") > 0)
                    {
                        spawnMaps.addElement(new Integer(52));
                        baseMaps.addElement(new Integer(48));
                    }

                    if (message.indexOf("R\u1eebng Aokigahara") > 0)
                    {
                        spawnMaps.addElement(new Integer(14));
                        baseMaps.addElement(new Integer(10));
                    }

                    if (message.indexOf("V\u00e1ch n\u00fai Ito") > 0)
                    {
                        spawnMaps.addElement(new Integer(15));
                        baseMaps.addElement(new Integer(10));
                    }

                    if (message.indexOf("N\u00fai Anzen") > 0)
                    {
                        spawnMaps.addElement(new Integer(68));
                        baseMaps.addElement(new Integer(38));
                    }

                    if (message.indexOf("Thung l\u0169ng Taira") > 0)
                    {
                        spawnMaps.addElement(new Integer(16));
                        baseMaps.addElement(new Integer(10));
                    }
                }

                if (charLevel >= 50 && charLevel <= 70)
                {
                    if (message.indexOf("N\u00fai Ontake") > 0)
                    {
                        spawnMaps.addElement(new Integer(67));
                        baseMaps.addElement(new Integer(38));
                    }

                    if (message.indexOf("\u0110\u1ec9nh Okama") > 0)
                    {
                        spawnMaps.addElement(new Integer(44));
                        baseMaps.addElement(new Integer(43));
                    }
                }

                if (charLevel >= 60 && charLevel <= 80)
                {
                    if (message.indexOf("Khu \u0111\u00e1 \u0111\u1ecf Akai") > 0)
                    {
                        spawnMaps.addElement(new Integer(41));
                        baseMaps.addElement(new Integer(43));
                    }

                    if (message.indexOf("M\u0169i Hone") > 0)
                    {
                        spawnMaps.addElement(new Integer(59));
                        baseMaps.addElement(new Integer(38));
                    }

                    if (message.indexOf("\u0110\u1ec9nh Ichidai") > 0)
                    {
                        spawnMaps.addElement(new Integer(24));
                        baseMaps.addElement(new Integer(38));
                    }

                    if (message.indexOf("Hang n\u00fai Kurai") > 0)
                    {
                        spawnMaps.addElement(new Integer(45));
                        baseMaps.addElement(new Integer(43));
                    }
                }

                if (charLevel >= 70 && charLevel <= 100)
                {
                    if (message.indexOf("Ng\u00f4i \u0111\u1ec1n Orochi") > 0)
                    {
                        spawnMaps.addElement(new Integer(19));
                        baseMaps.addElement(new Integer(17));
                    }

                    if (message.indexOf("\u0110\u1ed3ng Kisei") > 0)
                    {
                        spawnMaps.addElement(new Integer(36));
                        baseMaps.addElement(new Integer(38));
                    }

                    if (message.indexOf("\u0110\u1ec1n Harumoto") > 0)
                    {
                        spawnMaps.addElement(new Integer(54));
                        baseMaps.addElement(new Integer(43));
                    }
                }

                // These two entries use homeMap as their base, which is still -1 if no town or
                // rest map has been recorded yet.
                if (charLevel >= 90)
                {
                    if (message.indexOf("Sinh T\u1eed Ki\u1ec1u") > 0)
                    {
                        spawnMaps.addElement(new Integer(143));
                        baseMaps.addElement(new Integer(homeMap));
                    }

                    if (message.indexOf("\u0110o\u1ea1n S\u01a1n") > 0)
                    {
                        spawnMaps.addElement(new Integer(141));
                        baseMaps.addElement(new Integer(homeMap));
                    }
                }

                // No task is queued when the message names no place in the character's bands.
                if (spawnMaps.size() > 0)
                {
                    BotConfig.addTask(new BattleTask(spawnMaps, baseMaps, homeMap));
                }
            }
            else
            {
                BotConfig.addTask(new BattleTask(homeMap));
            }
        }
    }

    public final void advanceState()
    {
        // State 0 refreshes day to today even when the move fails. If targetState is blocked,
        // state stays 0, and the next tick's rollover check no longer matches.
        if (state == 0)
        {
            day = Geometry.gmtCalendar().get(Calendar.DAY_OF_MONTH);

            if (!Engine.isBlocked(targetState))
            {
                // Entering the long session saves the state 0 target, zone and team flag so state
                // 0 can restore them later. It also clears ready and the shared signals so state 2
                // starts with its setup step.
                state = 2;
                startTime = System.currentTimeMillis();
                savedState = targetState;
                savedCursor = cursor;
                savedTeamActive = teamActive;
                ready = false;
                pendingFlag = false;
                doneFlag = false;
            }
        }
        else if (state == 1)
        {
            state = 3;
            startTime = System.currentTimeMillis();
            ready = false;
        }
        else if (state == 2)
        {
            state = 1;
            startTime = System.currentTimeMillis();
            staminaFlag = false;
        }
        else if (state == 3)
        {
            // Leaving state 3 also stops the current task through BotConfig.stopTask; state 4
            // returns to 0 without doing so.
            state = 0;
            ready = false;
            BotConfig.stopTask();
        }
        else if (state == 4)
        {
            state = 0;
            ready = false;
        }
    }

    @Override
    public final void resetState()
    {
        // Clearing lastUnlock lets item 38 be used again right after a reset.
        lastUnlock = 0L;
        super.resetState();
    }

    public final boolean isStaminaReady()
    {
        // True only while this is the running task, the stage is 2 and the character's level is 60
        // to 69.
        return BotConfig.currentTask instanceof StaminaBuff && state == 2 && Actor.getSelf().level >= 60 && Actor.getSelf().level < 70;
    }

    @Override
    public final void update()
    {
        // An idle self character is revived every tick, whatever the stage.
        if (isSelfIdle())
        {
            handleRevive(true);
            return;
        }
        // Read once per tick; day, hour and minute decide the state 0 rollover, and the day of
        // week gates the Monday NPC step in states 2 and 3.
        Calendar calendar = Geometry.gmtCalendar();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        switch (state)
        {
            case 0:
                // After a round of stages, ready is false. The bot walks to homeMap, talks to NPC
                // 5, and restores the saved target, zone and team flag only once WaitGate.waitNet
                // succeeds. It unpauses and returns; with homeMap still -1 this step is skipped.
                if (!ready && homeMap > 0)
                {
                    if (Engine.currentMap != homeMap)
                    {
                        performAction(homeMap, -2, -1, -1);
                        return;
                    }

                    Assets.answerNpc(5, 1, 0);

                    if (!WaitGate.waitNet())
                    {
                        return;
                    }

                    ready = true;
                    targetState = savedState;
                    cursor = savedCursor;
                    teamActive = savedTeamActive;
                    paused = false;
                    return;
                }

                // Only the first town or rest map seen is kept as home.
                if (homeMap < 0 && (Engine.isTownMap(Engine.currentMap) || Engine.isRestMap(Engine.currentMap)))
                {
                    homeMap = Engine.currentMap;
                }

                // A new day has started past 02:30, move on to the next stage
                if (dayOfMonth != day && (hour > 2 || hour == 2 && minute >= 30))
                {
                    // With day 4, the 5th at 02:30 or later breaks to advanceState, while the 5th
                    // at 02:29 keeps farming.
                    break;
                }

                // Same rule as the other loops: a map change always sends the bot back, a zone
                // change only while paused is false.
                if (targetState != Engine.currentMap || !paused && cursor != Engine.currentZone)
                {
                    performAction(targetState, cursor, lastX, lastY);
                    return;
                }

                Actor self;
                Actor buffTarget;
                Skill skill;
                // Plain farming runs when neither buff nor HS mode is set.
                if (!isHs && !isBuff)
                {
                    if (Actor.autoMode && BotConfig.isWaitEnabled() && Actor.countNearby() < 5 && !Engine.isBlocked(Engine.currentMap))
                    {
                        waitRespawn();
                        return;
                    }

                    runCycle(level, buildFlags(Actor.flagOne, Actor.flagTwo, Actor.flagThree));
                    selectQuests(-1);
                }
                else
                {
                    self = Actor.getSelf();
                    buffTarget = null;
                    // The first pending invite's inviter becomes the buff target.
                    if (isBuff && Assets.invites.size() > 0)
                    {
                        buffTarget = ((PartyInvite) Assets.invites.firstElement()).inviter;
                    }

                    int i;
                    // HS mode acts only with pending invites and pose code 6, and tries only the
                    // first category-4 skill found. A cooling-down skill, or no dead inviter from
                    // another team, breaks out without reviving. On a revive it moves to the body,
                    // revives by teamId, marks the skill used, animates, sleeps 1 s, moves back
                    // and ends the tick.
                    if (isHs && Assets.invites.size() > 0 && self.pose.code == 6)
                    {
                        for (i = 0; i < self.skills.size(); i++)
                        {
                            if ((skill = (Skill)self.skills.elementAt(i)) != null && skill.def.category == 4)
                            {
                                if (skill.isCoolingDown())
                                {
                                    break;
                                }

                                for (int j = 0; j < Assets.invites.size(); j++)
                                {
                                    PartyInvite invite = (PartyInvite)Assets.invites.elementAt(j);

                                    if (invite.teamId != self.teamId && invite.inviter != null && invite.inviter.hp <= 0)
                                    {
                                        int oldX = self.x;
                                        int oldY = self.y;
                                        Actor.moveTo(invite.inviter.x, invite.inviter.y);
                                        GameApi.getInstance().revive(invite.teamId);
                                        skill.startTime = System.currentTimeMillis();
                                        skill.flashing = true;
                                        self.castSkill(Assets.actionNames[skill.def.actionCode], 0);
                                        ThreadUtil.sleep(1000L);
                                        Actor.moveTo(oldX, oldY);
                                        return;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    if (isBuff && followsPartyLeader() && buffTarget != null && self.pose.code == 6)
                    {
                        for (i = 0; i < self.skills.size(); i++)
                        {
                            // Takes the first ready category-2 skill whose action code is outside
                            // 67 to 72. Code 47 is also used only when the target's hp is below
                            // hpPct percent of max, e.g. maxHp 1000 and hpPct 40 needs hp under
                            // 400. At most one buff is cast per tick.
                            if ((skill = (Skill)self.skills.elementAt(i)) != null && !skill.isCoolingDown() && skill.def.category == 2 && (skill.def.actionCode < 67 || skill.def.actionCode > 72) && (skill.def.actionCode != 47 || buffTarget.hp < buffTarget.maxHp * Actor.hpPct / 100))
                            {
                                System.currentTimeMillis();

                                for (int k = 0; k < buffTarget.buffs.size(); k++)
                                {
                                    buffTarget.buffs.elementAt(k);
                                }

                                // The position is saved so the character can step to the target,
                                // cast, and return to where it stood.
                                int oldX = self.x;
                                int oldY = self.y;
                                Actor.moveTo(buffTarget.x, buffTarget.y);
                                GameApi.getInstance().useSkill(skill.def.actionCode);
                                GameApi.getInstance().confirm();
                                skill.startTime = System.currentTimeMillis();
                                skill.flashing = true;
                                self.castSkill(Assets.actionNames[skill.def.actionCode], 0);
                                ThreadUtil.sleep(1000L);
                                Actor.moveTo(oldX, oldY);
                                break;
                            }
                        }
                    }
                }

                // Runs after farming or buffing, but not after an HS revive, which returned early.
                // Every 602000 ms, a little over ten minutes, with more than one actor nearby, it
                // uses item 38 if held.
                if (System.currentTimeMillis() - lastUnlock > 602000L && Actor.countNearby() > 1)
                {
                    ItemEntry item = Actor.findItemById(38);

                    if (item != null)
                    {
                        GameApi.getInstance().useItem(item.index);
                        lastUnlock = System.currentTimeMillis();
                    }
                }

                return;
                
            case 1:
                // Ends after one hour (3600000 ms) or at once with no target name; advanceState
                // then moves to state 3.
                if (BotConfig.targetName == null || System.currentTimeMillis() - startTime >= 3600000L)
                {
                    advanceState();
                    return;
                }

                if (Engine.currentMap != 1 || Engine.currentZone != 21)
                {
                    performAction(1, 21, -1, -1);
                    return;
                }

                ItemEntry task = Actor.findTask(1);
                boolean isLeader = Actor.getSelf().name.equals(BotConfig.targetName);

                // The leader advances as soon as staminaFlag is seen and sends the "sts" chat
                // line; advanceState clears nothing here, it just moves on.
                if (staminaFlag && isLeader)
                {
                    advanceState();
                    GameApi.getInstance().sendChat("sts");
                    return;
                }

                // With no task held, every member walks to NPC 25 and waits up to 300000 ms for
                // others nearby. Only the leader then answers option attemptCount + 1 to take the
                // task.
                if (task == null)
                {
                    CharacterSprite npc = Assets.getSprite(25);
                    Actor.moveTo(npc.x, npc.y);
                    WaitGate.waitUntilNearby(300000L);

                    if (!isLeader)
                    {
                        return;
                    }

                    Assets.answerNpc(25, Assets.attemptCount + 1, 0);
                    WaitGate.waitSpawn();
                    ThreadUtil.sleep(2000L);
                    return;
                }

                // Once amount reaches id, the task is handed in with answer 2 and a save wait.
                if (task.amount >= task.id)
                {
                    Assets.answerNpc(25, Assets.attemptCount + 1, 2);
                    WaitGate.waitSave();
                    ThreadUtil.sleep(2000L);
                    return;
                }

                // The leader resets the shared groupBot, marks it team-active, queues it, and
                // announces its target, zone and id in chat so others can follow.
                if (isLeader)
                {
                    GroupBot groupBot = BotConfig.groupBot;
                    groupBot.reset();
                    groupBot.teamActive = true;
                    BotConfig.addTask(groupBot);
                    GameApi.getInstance().sendChat("att " + groupBot.targetState + " " + groupBot.cursor + " " + groupBot.id);
                }

                return;
                
            case 2:
                // The session ends below level 30 or after three hours (10800000 ms).
                if (Actor.getSelf().level < 30 || System.currentTimeMillis() - startTime >= 10800000L)
                {
                    advanceState();
                    return;
                }

                if (!ready)
                {
                    if (Engine.currentMap != 1 || Engine.currentZone != 21)
                    {
                        performAction(1, 21, -1, -1);
                        return;
                    }

                    // Tops the potion stat up to 2. The stat index is 23 + skillLevel/10, or 29 at
                    // exactly 50. For example, skillLevel 30 reads stat 26; a value of 1 gives
                    // needed 1, and buyPotion(9, 3, 1) runs. skillLevel above 50 skips this step.
                    if (Actor.skillLevel <= 50)
                    {
                        int needed;
                        if ((needed = Actor.getStat(Actor.skillLevel == 50 ? 29 : 23 + Actor.skillLevel / 10)) >= 2)
                        {
                            needed = 0;
                        }
                        else
                        {
                            needed = 2 - needed;
                        }

                        if (needed > 0)
                        {
                            Assets.answerNpc(4, 0, 0);

                            if (Actor.skillLevel == 50)
                            {
                                GameApi.getInstance().buyPotion(9, 7, needed);
                            }
                            else
                            {
                                GameApi.getInstance().buyPotion(9, Actor.skillLevel / 10, needed);
                            }

                            WaitGate.waitLoad();
                        }
                    }

                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                    {
                        Assets.answerNpc(24, 1, 0);
                        ThreadUtil.sleep(2000L);
                    }

                    ready = true;
                    int charLevel = Actor.getSelf().level;

                    // Level 90 and above hands off to HangNineTask and raises pendingFlag,
                    // skipping the level map choice.
                    if (charLevel >= 90)
                    {
                        WaitGate.waitUntilReady();
                        BotConfig.addTask(new HangNineTask());
                        pendingFlag = true;
                        return;
                    }

                    // Picks the session map by level: under 40 gives 91, 40 to 49 gives 94, 50 to
                    // 59 gives 105, 60 to 69 gives 114, and 70 to 89 gives 125. A level 65
                    // character goes to 114.
                    targetState = charLevel < 40 ? 91 : (charLevel < 50 ? 94 : (charLevel < 60 ? 105 : (charLevel < 70 ? 114 : 125)));

                    paused = true;
                    teamActive = false;

                    // Outside 60 to 69, a set target name makes the bot wait for readiness.
                    // Without one, it breaks to advanceState and leaves for state 1 at once.
                    if (charLevel < 60 || charLevel >= 70)
                    {
                        if (BotConfig.targetName != null)
                        {
                            WaitGate.waitUntilReady();
                            return;
                        }

                        break;
                    }

                    // In the 60 to 69 band, a battle starts only when more than one invite is
                    // pending.
                    if (Assets.invites.size() > 1)
                    {
                        GameApi.getInstance().startBattle();
                    }

                    return;
                }

                // Without pendingFlag, the bot travels to the session map, using zone -2, and
                // farms there.
                if (!pendingFlag)
                {
                    if (Engine.currentMap != targetState)
                    {
                        performAction(targetState, -2, -1, -1);
                        return;
                    }

                    runCycle(-1, -1);
                    selectQuests(-1);
                    return;
                }

                // With pendingFlag, nothing happens until the character is on a rest map. The bot
                // then talks to NPC 0, finishes the battle and clears ready and pendingFlag.
                // Unless doneFlag is set, the next tick redoes the setup step; with doneFlag set
                // it advances to state 1.
                if (!Engine.isRestMap(Engine.currentMap))
                {
                    return;
                }

                Assets.answerNpc(0, 2, 0);
                GameApi.getInstance().finishBattle();
                ready = false;
                pendingFlag = false;

                if (!doneFlag)
                {
                    return;
                }

                break;
                
            case 3:
                // Goes to map 1 zone 21, talks to NPC 5, and stops for this tick until
                // WaitGate.waitNet succeeds. It adds the Monday NPC 24 step and sets ready, so the
                // next tick breaks to advanceState, returning to state 0 and stopping the task.
                if (!ready)
                {
                    if (Engine.currentMap != 1 || Engine.currentZone != 21)
                    {
                        performAction(1, 21, -1, -1);
                        return;
                    }

                    Assets.answerNpc(5, 1, 0);

                    if (!WaitGate.waitNet())
                    {
                        return;
                    }

                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                    {
                        Assets.answerNpc(24, 1, 0);
                        ThreadUtil.sleep(2000L);
                    }

                    ready = true;
                    return;
                }

                break;

            // Any other stage value does nothing here.
            default:
                return;
        }

        // Reached only through a break, when a stage has finished.
        advanceState();
    }

    @Override
    public final String toString()
    {
        if (isBuff && isHs)
        {
            return "Stanima Buff HS";
        }
        else if (isBuff)
        {
            return "Stanima Buff";
        }
        else
        {
            // Labels are kept as spelled; a level outside Mob.types falls back to the bare label.
            return isHs ? "Stanima HS" : (level >= 0 && level < Mob.types.length ? "Stanima " + Mob.types[level].name : "Stanima");
        }
    }

    public static void prepare()
    {
    }

    /**
     * Clears the same four shared flags as staticReset.
     */
    public static void resetFlags()
    {
        staminaFlag = false;
        pendingFlag = false;
        doneFlag = false;
        resetFlag = false;
    }

    public static void init()
    {
        // Sets mode 43 and then calls prepare, which has an empty body.
        Settings.setMode(43);
        prepare();
    }

    public static void staticReset()
    {
        staminaFlag = false;
        pendingFlag = false;
        doneFlag = false;
        resetFlag = false;
    }
}
