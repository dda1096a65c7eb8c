/*
 * Runs an automated play loop for the current player. Subclasses implement performCycle() and
 * build it from tick(), collectPickups(), handleAction(), teleportToTown() and the zone helpers,
 * all working on shared static state. The static lists hold reported monsters (targetList),
 * tracked players (nearbyPlayers), the extra targets of the last skill send (linkedMonsters,
 * linkedPlayers) and drops queued for pickup; initStatics() creates them and releaseStatics() or
 * clearStatics() nulls them. tick() picks a monster or player, may revive a teammate, chooses a
 * skill and sends it with nearby extra targets, while hasThreat() and hasNearbyPlayer() veto spots
 * near dangerous monsters or other players. When no target is found, advanceZone() moves on
 * through the configured cycle areas or through cycleZone().
 */
package game;

public abstract class AutoBot
{
    /**
     * When true, only the player named GameScreen.targetName (or anyone, if no name is set) may
     * switch zones, and teammate order decides who leads and announces.
     */
    public boolean autoMode;
    /**
     * -1 after resetState(). In idle mode, values 157, 158 and 159 make pickTarget() take the
     * first eligible boss, and pickTarget() reloads it from GameMap.mapIndex() when nothing is
     * found.
     */
    public int targetId;
    /**
     * Zone last chosen by cycleZone() or advanceZone(), or the current zone when no switch was
     * possible; -1 after resetState().
     */
    public int areaIndex;
    /**
     * When set, buildFlags() returns -1 (every aggro class accepted), pickTarget() ranks by aggro
     * and position instead of cluster size, and tick() skips the loot pass.
     */
    public boolean idleMode;
    /**
     * Player position recorded each time setTarget() commits to a reachable monster; pickTarget()
     * sets both to -1 in idle mode when it finds nothing.
     */
    public int lastX;
    public int lastY;
    /**
     * Position to step back to when a threat made tick() drop its target and no replacement was
     * found; setTarget() fills it from the previous lastX/lastY, and walkPath() from the position
     * before walking.
     */
    private int prevX;
    private int prevY;
    /**
     * Copied from Player.current().zone by resetState().
     */
    public int mode;
    public long lastSeen;
    public long lastTime;
    /**
     * Cleared by resetState().
     */
    public AutoBot currentTarget;
    /**
     * Snapshot of Player.current().fighting taken by resetState().
     */
    public static boolean hasMount;
    /**
     * Skill tick() casts; null turns casting off. Its manaCost caps both the cluster count in
     * pickTarget() and the number of targets tick() sends.
     */
    public static Skill activeSkill;
    public static boolean waiting;
    /**
     * Monsters reported through addTarget(); hasThreat() prunes dead, aggro-0 and status-0 entries
     * from it while scanning, and tick() draws loot targets from it.
     */
    public static SyncVector targetList;
    /**
     * Players on team 3 or whose partyId equals our id, kept current by trackPlayer(); any living
     * one within 300 units of a spot vetoes that spot.
     */
    private static SyncVector nearbyPlayers;
    /**
     * Zone that handleAction() enters when it redirects a locked map to map 23.
     */
    public static int zoneIndex;
    /**
     * While true, handleRespawn() holds off reviving until 2 seconds after reviveStart.
     */
    private static boolean waitingRevive;
    private static long reviveStart;
    /**
     * Extra targets built by tick() for each skill send; linkedPlayers is also read by
     * sendTargets(Inventory).
     */
    public static SyncVector linkedMonsters;
    public static SyncVector linkedPlayers;

    /**
     * Runs initialize() on class load, so the shared lists exist before any static method uses
     * them. After releaseStatics() or clearStatics() they are null, and methods that touch them
     * throw NullPointerException until initStatics() runs again.
     */
    static 
    {
        // Runs before initialize(), which itself calls Startup.setup(2) and then initStatics().
        Startup.setup(44);
        initialize();
    }

    /**
     * Keeps bosses, plus non-bosses with non-zero status, aggro other than 3 and maxHp not equal
     * to level. A non-boss still at aggro 0 is reclassified in place from its maxHp: with level
     * 20, maxHp 200 gives aggro 1, maxHp 2000 (or type 89) gives aggro 2, and maxHp 500 is not
     * added. Duplicates are skipped.
     */
    public static void addTarget(Entity monster)
    {
        if(!(monster.boss || monster.status != 0 && monster.aggro != 3 && monster.maxHp != monster.level))
            return;
        if(!monster.boss && monster.aggro == 0)
            if(monster.maxHp == 10 * monster.level)
                monster.aggro = 1;
            else
            if(monster.maxHp == 100 * monster.level || monster.typeId == 89)
                monster.aggro = 2;
            else
                return;
        if(!targetList.contains(monster))
            targetList.addElement(monster);
    }

    public static void clearTargets()
    {
        targetList.removeAllElements();
    }

    /**
     * Re-evaluates p on every call. A listed player who is no longer team 3 and no longer in our
     * party is removed. A new qualifying player is added, and wakes WaitGate early when enabled
     * and within 300 units on both axes. The current player is never tracked.
     */
    public static void trackPlayer(Player p)
    {
        if(p == Player.current())
            return;
        if(nearbyPlayers.contains(p))
        {
            if(p.team != 3 && p.partyId != Player.current().id)
                nearbyPlayers.removeElement(p);
        } else
        if(p.team == 3 || p.partyId == Player.current().id)
        {
            nearbyPlayers.addElement(p);
            if(WaitGate.enabled && MathUtil.abs(Player.current().x - p.x) <= 300 && MathUtil.abs(Player.current().y - p.y) <= 300)
                WaitGate.wakeShort();
        }
    }

    public static void clearPlayers()
    {
        nearbyPlayers.removeAllElements();
    }

    /**
     * Resets the per-instance target and zone state, reloads mode, lastSeen, hasMount and
     * activeSkill from the current player, and rewinds the path index to -1 so the next tick()
     * starts walking waypoints again.
     */
    public void resetState()
    {
        targetId = -1;
        areaIndex = -1;
        idleMode = false;
        currentTarget = null;
        mode = Player.current().zone;
        lastSeen = Player.current().stamp;
        lastTime = System.currentTimeMillis();
        autoMode = false;
        GameScreen.targetIndex = -1;
        GameScreen.cycleSlot = 0;
        hasMount = Player.current().fighting;
        activeSkill = Player.current().skill;
        resetTimers();
    }

    protected void resetTimers()
    {
        waiting = false;
        GameScreen.lastStart = System.currentTimeMillis();
    }

    /**
     * A player counts as unusable when dead or in status 14 or 5; every player scan in this class
     * skips such players.
     */
    protected static boolean isInvalidTarget(Player p)
    {
        return p.hp <= 0 || p.status == 14 || p.status == 5;
    }

    protected static boolean isCurrentInvalid()
    {
        return isInvalidTarget(Player.current());
    }

    /**
     * code is a map id, zone a zone index (-1 means pick one, below -1 means leave it), and x,y an
     * optional spot. Maps 139–148 form a group: from inside it, a request for a map outside it
     * only runs recoverPosition(). Nothing further happens when code differs from the current map
     * and GameMap.canUse(code) is false.
     */
    protected final void handleAction(int code, int zone, int x, int y)
    {
        // Proceeds when the target lies in 139–148 or we are not currently inside that range.
        if(code >= 139 && code <= 148 || GameMap.currentMapId < 139 || GameMap.currentMapId > 148)
        {
            // A locked map with energy left is redirected to map 23 in zoneIndex with no spot, and
            // a player not on team 3 also switches to stance 3 and marks retreating, which tick()
            // undoes once no player target remains.
            if(GameMap.isLocked(code) && Player.current().energy > 0)
            {
                code = 23;
                zone = zoneIndex;
                y = -1;
                x = -1;
                if(Player.current().team != 3)
                {
                    retreating = true;
                    Controller.instance().setStance(3);
                }
            }
            if(GameMap.currentMapId != code)
            {
                if(!GameMap.canUse(code))
                {
                    // A locked map waits 2 seconds before giving up, so repeated calls do not
                    // spin.
                    if(GameMap.isLocked(code))
                        Sleeper.sleep(2000L);
                    return;
                }
                Sleeper.sleep(100L);
            }
            // For zone -1 without cycle mode, cycleZone(-1) clamps to the last zone, so with 4
            // zones and preferLowest off it picks zone 0.
            if(zone == -1)
                if(GameScreen.cycleMode)
                {
                    int areas[] = GameScreen.cycleAreas;
                    GameScreen.cycleSlot = 0;
                    areaIndex = areas[0];
                    moveToZone(areaIndex);
                } else
                {
                    cycleZone(zone);
                }
            else
            if(zone >= 0)
                moveToZone(zone);
            // Coordinates count only when both are positive. Attack and move tasks walk there;
            // other tasks target the nearest monster around the point.
            if(x > 0 && y > 0)
                if(this instanceof AutoAttackTask || this instanceof MoveTask)
                {
                    Player.moveTo(x, y);
                } else
                {
                    Entity monster = findMonsterAt(x, y);
                    setTarget(monster);
                }
        } else
        {
            recoverPosition();
        }
    }

    /**
     * Holding item 37 or 35 drops straight to GameMap.baseY. Otherwise the bot steps
     * 400 units clear of NPC 13 when that NPC is within 400. For example, an NPC at x 300 sends us
     * to 700, and one at x 900 sends us to 500.
     */
    protected static void recoverPosition()
    {
        Player me = Player.current();
        if(Player.hasItem(37) || Player.hasItem(35))
        {
            // Walking to GameMap.baseY happens at the current x.
            Player.moveTo(me.x, GameMap.baseY);
        } else
        {
            Mob npc = GameWorld.findMob(13);
            if(npc != null && Math.abs(npc.x - me.x) <= 400 && Math.abs(npc.y - me.y) <= 400)
                Player.moveTo(npc.x <= 400 ? npc.x + 400 : npc.x - 400, npc.y);
            // Movement is stopped in this branch whether or not the NPC was found.
            Controller.instance().stopMoving();
        }
        long start = System.currentTimeMillis();
        // Holds for 5 seconds in 100 ms steps and ends early only if hp drops to 0.
        for(; me.hp > 0 && System.currentTimeMillis() - start < 5000L; Sleeper.sleep(100L));
    }

    /**
     * endable enables the teammate check. The first call that finds a living teammate in state
     * kind 6 posts a chat line, starts a 2-second hold and returns. For example, a call at t=0
     * starts the hold, a call at t=1500 returns, and a call at t=2100 revives. Without endable, or
     * with no such teammate, it revives at once.
     */
    protected static void handleRespawn(boolean endable)
    {
        Player me = Player.current();
        if(endable)
            if(waitingRevive)
            {
                if(System.currentTimeMillis() - reviveStart < 2000L)
                    return;
                waitingRevive = false;
            } else
            if(Player.autoRevive && GameWorld.teammates.size() > 0)
            {
                // Skips ourselves, teammates with no player object and dead teammates; only the
                // first living teammate in state kind 6 starts the hold.
                for(int i = 0; i < GameWorld.teammates.size(); i++)
                {
                    Teammate mate;
                    if((mate = (Teammate)GameWorld.teammates.elementAt(i)).id == me.id ||
                            mate.player == null || mate.player.hp <= 0)
                        continue;
                    if(mate.player.state.kind == 6)
                    {
                        GameWorld.say("Ch\u1edd h\u1ed3i sinh!");
                        reviveStart = System.currentTimeMillis();
                        waitingRevive = true;
                        return;
                    }
                }

            }
        // Reported monsters and the waiting flag are dropped before reviving.
        targetList.removeAllElements();
        waiting = false;
        // cancelled must be true during reviveSelf() so pending waits abort. It is cleared
        // afterwards, or every later wait would abort too.
        WaitGate.cancelled = true;
        Controller.instance().reviveSelf();
        WaitGate.cancelled = false;
    }

    /**
     * Does nothing when already in the requested area. With NPC 13 usable (status not 15), it
     * walks to within 22 units and selects with slot -1. Otherwise it can only switch on maps 99,
     * 103 and 134–137, using item 37 or else item 35, and gives up when neither is
     * held.
     */
    protected static void moveToZone(int i)
    {
        if(GameMap.currentZone != i)
        {
            Mob npc = GameWorld.findMob(13);
            int slot = -1;
            if(npc != null && npc.status != 15)
            {
                if(Math.abs(npc.x - Player.current().x) > 22 || Math.abs(npc.y - Player.current().y) > 22)
                    Player.moveTo(npc.x, npc.y);
            } else
            if(GameMap.currentMapId == 99 || GameMap.currentMapId == 103 || GameMap.currentMapId == 134 || GameMap.currentMapId == 135 || GameMap.currentMapId == 136 || GameMap.currentMapId == 137)
            {
                slot = Player.itemIndex(37);
                if(slot < 0)
                {
                    if((slot = Player.itemIndex(35)) < 0)
                        return;
                }
            } else
            {
                return;
            }
            // Slot is -1 when the NPC is used, or the inventory index of the item consumed for the
            // switch.
            Controller.instance().selectZone(i, slot);
            // Map state is refreshed right after the switch so GameMap.currentZone reflects the
            // new zone.
            GameMap.refresh();
            Sleeper.sleep(100L);
        }

    }

    /**
     * Only the party leader switches zones in auto mode: the leader is the player named
     * GameScreen.targetName, or anyone when no name is set. When no switch is possible, areaIndex
     * falls back to GameMap.currentZone.
     */
    protected final void cycleZone(int curZone)
    {
        if(!autoMode || GameScreen.targetName == null || Player.current().name.equals(GameScreen.targetName))
        {
            GameWorld world = GameWorld.getScreen();
            Mob npc = GameWorld.findMob(13);
            int slot = -1;
            if(npc != null && npc.status != 15)
            {
                if(Math.abs(npc.x - Player.current().x) > 22 || Math.abs(npc.y - Player.current().y) > 22)
                    Player.moveTo(npc.x, npc.y);
            } else
            if(GameMap.currentMapId == 99 || GameMap.currentMapId == 103 || GameMap.currentMapId == 134 || GameMap.currentMapId == 135 || GameMap.currentMapId == 136 || GameMap.currentMapId == 137)
            {
                slot = Player.itemIndex(37);
                if(slot < 0)
                {
                    if((slot = Player.itemIndex(35)) < 0)
                    {
                        areaIndex = GameMap.currentZone;
                        return;
                    }
                }
            } else
            {
                areaIndex = GameMap.currentZone;
                return;
            }
            // Movement and pending waits are cancelled before the switch so nothing resumes in the
            // old zone.
            Controller.instance().stopMoving();
            WaitGate.clearPending();
            int current = -1;
            // Clamps an out-of-range zone so the next-zone arithmetic stays inside zonePlayers.
            if(curZone < 0)
                curZone = world.zonePlayers.length - 1;
            else
            if(curZone >= world.zonePlayers.length)
                curZone = 0;
            // BeastHuntMode jumps to the next multiple of 5, wrapping. With 12 zones, zone 7 gives
            // 10, and zone 11 gives 15 % 12 = 3.
            if(this instanceof BeastHuntMode)
                current = (curZone / 5 + 1) * 5 % world.zonePlayers.length;
            else
            if(!Player.preferLowest)
            {
                current = (curZone + 1) % world.zonePlayers.length;
            } else
            {
                // pick the zone with the lowest value among all other zones
                int fewest = -1;
                for(int zone = (curZone + 1) % world.zonePlayers.length; zone != curZone; zone = (zone + 1) % world.zonePlayers.length)
                    if(fewest == -1 || world.zonePlayers[zone] < fewest)
                    {
                        current = zone;
                        fewest = world.zonePlayers[zone];
                    }

            }
            // The chosen zone is recorded in areaIndex only after the select call.
            Controller.instance().selectZone(current, slot);
            areaIndex = current;
            GameMap.refresh();
            // Only the player who heads the party list announces the new zone.
            if(isPartyLeader())
                Controller.instance().say("khu " + current);
            Sleeper.sleep(100L);
        }
    }

    /**
     * A monster of type 202 in status 8 never matches. Otherwise a negative type filter matches
     * any type, and a non-negative one only that typeId.
     */
    private static boolean matchesMonster(Entity monster, int i)
    {
        if(monster.typeId != 202 || monster.status != 8)
            return i < 0 || monster.typeId == i;
        else
            return false;
    }

    /**
     * filter is a bit mask over aggro classes: 1 for aggro 0, 2 for aggro 1, 4 for aggro 2, 8 for
     * aggro 3. A negative filter matches everything, so filter 6 accepts aggro 1 and 2 only, and
     * -1 accepts all.
     */
    private static boolean matchesFilter(int aggro, int filter)
    {
        return filter < 0 || aggro == 0 && (filter & 1) > 0 || aggro == 1 && (filter & 2) > 0 || aggro == 2 && (filter & 4) > 0 || aggro == 3 && (filter & 8) > 0;
    }

    /**
     * Builds a mask for matchesFilter() and hasThreat(): for example (true, false, true) gives 5.
     * Bit 8 is never set here, and idle mode returns -1.
     */
    public final int buildFlags(boolean aggro0, boolean aggro1, boolean aggro2)
    {
        if(idleMode)
            return -1;
        int i = 0;
        if(aggro0)
            i = 1;
        if(aggro1)
            i |= 2;
        if(aggro2)
            i |= 4;
        return i;
    }

    /**
     * True when q is not in status 14, 5 or 15 and either side is on team 3, both are on team 1,
     * the teams are 4 and 5 in either order, p's party or guild id equals q's id, or q's partyId
     * equals p's id.
     */
    protected static boolean isHostile(Player p, Player q)
    {
        return  q.status != 14 && q.status != 5 && q.status != 15 && (q.team == 3 || p.team == 3 || q.team == 1 && p.team == 1 || q.team == 5 && p.team == 4 || q.team == 4 && p.team == 5 || p.partyId >= 0 && p.partyId == q.id || p.guildId >= 0 && p.guildId == q.id || q.partyId >= 0 && q.partyId == p.id);
    }

    /**
     * A null monster changes nothing. A reachable one becomes the player's target, the previous
     * lastX/lastY shift into prevX/prevY, and the current position is recorded; an unreachable one
     * clears the player's target.
     */
    protected final void setTarget(Entity monster)
    {
        if(monster != null)
        {
            Player me = Player.current();
            if(Player.canReach(monster.worldX, monster.worldY))
            {
                prevX = lastX;
                prevY = lastY;
                lastX = me.x;
                lastY = me.y;
                me.targetMonster = monster;
                Sleeper.sleep(200L);
            } else
            {
                me.targetMonster = null;
            }
        }
    }

    protected static void followPlayer(Player q)
    {
        if(q != null)
        {
            Player me = Player.current();
            // The walk goes to the ground height under q rather than to q.y.
            Player.moveTo(q.x, GameMap.groundY(q.x, q.y));
            me.targetPlayer = q;
            Sleeper.sleep(100L);
        }
    }

    /**
     * Entries list reported monsters first, then linked players, and all share the info record at
     * inventory.size - 1, so inventory.size must be at least 1. When both lists are empty,
     * Player.targets is left unchanged.
     */
    public static void sendTargets(Inventory inventory)
    {
        if(targetList.size() > 0 || linkedPlayers.size() > 0)
        {
            TargetEntry entries[] = new TargetEntry[targetList.size() + linkedPlayers.size()];
            for(int i = 0; i < targetList.size(); i++)
            {
                entries[i] = new TargetEntry();
                entries[i].info = GameWorld.infoTable[inventory.size - 1];
                entries[i].monster = (Entity)targetList.elementAt(i);
            }

            for(int i = 0; i < linkedPlayers.size(); i++)
            {
                entries[i + targetList.size()] = new TargetEntry();
                entries[i + targetList.size()].info = GameWorld.infoTable[inventory.size - 1];
                entries[i + targetList.size()].player = (Player)linkedPlayers.elementAt(i);
            }

            // With two or more entries, lightning is drawn from the first entry to at most six
            // others: the loop breaks after adding entry 6, so ten entries give six points.
            if(entries.length > 1)
            {
                Point base = new Point();
                if(entries[0].monster != null)
                    base = new Point(entries[0].monster.tileX, entries[0].monster.tileY);
                else
                if(entries[0].player != null)
                    base = new Point(entries[0].player.x, entries[0].player.y);
                SyncVector  ids = new SyncVector();
                for(int j = 1; j < entries.length; j++)
                {
                    if(entries[j].monster != null)
                        ids.addElement(new Point(entries[j].monster.tileX, entries[j].monster.tileY));
                    else
                    if(entries[j].player != null)
                        ids.addElement(new Point(entries[j].player.x, entries[j].player.y));
                    if(j > 5)
                        break;
                }
                Lightning.create(ids, base, Player.current().lightningColor());
            }
            Player.current().targets = entries;
        }
    }

    /**
     * The first teammate is taken to be the party leader.
     */
    private boolean isPartyLeader()
    {
        return autoMode && GameWorld.teammates.size() > 0 && ((Teammate)GameWorld.teammates.firstElement()).id == Player.current().id;
    }

    /**
     * The inverse of isPartyLeader(); both are false outside auto mode or with no teammates.
     */
    protected final boolean isLedByOther()
    {
        return autoMode && GameWorld.teammates.size() > 0 && ((Teammate)GameWorld.teammates.firstElement()).id != Player.current().id;
    }

    private void advanceZone()
    {
        if(GameScreen.cycleMode)
        {
            // Wraps the slot: with 3 cycle areas, slot 2 moves to slot 0.
            GameScreen.cycleSlot = (GameScreen.cycleSlot + 1) % GameScreen.cycleAreas.length;
            areaIndex = GameScreen.cycleAreas[GameScreen.cycleSlot];
            moveToZone(areaIndex);
            if(isPartyLeader())
                Controller.instance().say("khu " + areaIndex);
        } else
        {
            cycleZone(GameMap.currentZone);
        }
    }

    /**
     * i is an aggro mask from buildFlags(). Any mask of 4 or more returns false immediately, so
     * masks that include the aggro-2 bit disable the check, while -1 still runs it. As a side
     * effect, it removes aggro-0, dead and status-0 monsters from targetList.
     */
    private boolean hasThreat(int i, int x, int y)
    {
        if(i >= 4)
            return false;
        for(int j = 0; j < targetList.size(); j++)
        {
            Entity monster;
            if((monster = (Entity)targetList.elementAt(j)).aggro != 0 && monster.hp > 0 && monster.status != 0)
            {
                boolean flag = false;
                // Aggro-3 monsters are threats to every task except BeastHuntMode and
                // AutoAttackTask, whatever the mask.
                if(monster.aggro == 3)
                    flag = !(this instanceof BeastHuntMode) && !(this instanceof AutoAttackTask);
                else
                if(monster.boss && (i & 6) != 6 || monster.aggro == 1 && (i & 2) == 0 || monster.aggro == 2 && (i & 4) == 0)
                    flag = true;
                else
                    flag = false;
                // Threat range is 90 world units on each axis; mask 2 with an aggro-2 monster 50
                // units away on both axes returns true.
                if(flag && MathUtil.abs(x - monster.worldX) <= 90 && MathUtil.abs(y - monster.worldY) <= 90)
                    return true;
            } else
            {
                targetList.removeElement(monster);
                // Steps back one index so the element shifted into the removed slot is not
                // skipped.
                j--;
            }
        }

        return false;
    }

    /**
     * Only active with Player.avoidNearby, and never for BeastHuntMode. Dead or status 14/5 players
     * are ignored.
     */
    private boolean hasNearbyPlayer(int x, int y)
    {
        if(Player.avoidNearby && !(this instanceof BeastHuntMode))
        {
            for(int j = 0; j < nearbyPlayers.size(); j++)
            {
                Player p;
                if(isInvalidTarget(p = (Player)nearbyPlayers.elementAt(j)))
                    continue;
                // The proximity box is 300 units on each axis around the spot.
                if(MathUtil.abs(x - p.x) <= 300 && MathUtil.abs(y - p.y) <= 300)
                    return true;
            }

            return false;
        } else
        {
            return false;
        }
    }

    /**
     * Searches a box around (x,y): horizontally halfWidth + 10 on each side; upward halfHeight,
     * plus 40 more when our state kind is 0, 1, 3 or 5; downward halfHeight but at most 30. Among
     * monsters in the box with status other than 0 or 1, it returns the one with the smallest
     * larger-axis distance, keeping the earlier one on ties, or null.
     */
    protected static Entity findMonsterAt(int x, int y)
    {
        Entity found = null;
        int bestDist = -1;
        Player me = Player.current();
        int minX = (x - me.halfWidth()) - 10;
        int maxX = x + me.halfWidth() + 10;
        int minY = y - me.halfHeight() - (me.state.kind != 0 && me.state.kind != 1 && me.state.kind != 3 && me.state.kind != 5 ? 0 : 40);
        int maxY;
        if((maxY = y + me.halfHeight()) > y + 30)
            maxY = y + 30;
        for(int j = 0; j < GameWorld.enemies.size(); j++)
        {
            Entity monster = (Entity)GameWorld.enemies.elementAt(j);
            int dx = Math.abs(x - monster.tileX);
            int dy = Math.abs(y - monster.tileY);
            int d = dx > dy ? dx : dy;
            if(minX <= monster.tileX && monster.tileX <= maxX && minY <= monster.tileY && monster.tileY <= maxY && monster.status != 0 && monster.status != 1 && (bestDist == -1 || d < bestDist))
            {
                found = monster;
                bestDist = d;
            }
        }

        return found;
    }


    /**
     * Returns after a waypoint passes every check, or after a full pass in which none did: that
     * pass wraps to waypoint 0 and may switch zones, and the next cycle walks again. waypointsX
     * and waypointsY must hold the same number of entries.
     */
    protected final void walkPath(int filter, boolean allowAdvance)
    {
        // An out-of-range index, including the -1 that resetState() sets, restarts the path at
        // waypoint 0.
        if(GameScreen.targetIndex < 0 || GameScreen.targetIndex >= GameScreen.waypointsX.size())
            GameScreen.targetIndex = 0;
        do
        {
            int x = ((Integer)GameScreen.waypointsX.elementAt(GameScreen.targetIndex)).intValue();
            int y = ((Integer)GameScreen.waypointsY.elementAt(GameScreen.targetIndex)).intValue();
            Entity monster = findMonsterAt(x, y);
            // A waypoint is taken only when the point itself is threat-free, no tracked player is
            // near, a monster sits near it, and that monster's own spot is threat-free.
            if(!hasThreat(filter, x, y) && !hasNearbyPlayer(x, y) && monster != null && !hasThreat(filter, monster.tileX, monster.tileY))
            {
                prevX = Player.current().x;
                prevY = Player.current().y;
                Player.moveTo(x, y);
                Player.current().targetMonster = monster;
                Controller.instance().attack(monster.handle);
                Sleeper.sleep(100L);
                return;
            }
            GameScreen.targetIndex++;
            if(GameScreen.targetIndex == GameScreen.waypointsX.size())
            {
                GameScreen.targetIndex = 0;
                // Zone advancing needs both Player.allowWalk and the caller's allowAdvance.
                if(Player.allowWalk && allowAdvance)
                    advanceZone();
                return;
            }
        } while(true);
    }


    /**
     * In path mode the waypoint walk decides the target, and the monster nearest our position is
     * returned without setTarget(). Otherwise it scans GameWorld.enemies and commits the best
     * candidate through setTarget(). useRandom gates zone advancing.
     */
    protected Entity pickTarget(Player p, int code, int aggroFilter, Player teamLeader, boolean useRandom)
    {
        if(GameScreen.usePath && GameScreen.waypointsX.size() > 0)
        {
            walkPath(aggroFilter, useRandom);
            return findMonsterAt(p.x, p.y);
        }
        Player follow = teamLeader;
        int flags = aggroFilter;
        int filter = code;
        int myY = p.y;
        int myX = p.x;
        AutoBot self = this;
        int bestPrio = -1;
        int bestSub = -1;
        int bestDist = -1;
        Entity best = null;
        SyncVector list = GameWorld.enemies;
        Entity chosen = null;
        for(int j = 0; j < list.size(); j++)
        {
            Entity m;
            // Eligible monsters are alive, not in status 0 or 1, pass the type and aggro filters
            // and both proximity vetoes, and lie within 1000 units of the team leader when the
            // leader is someone else.
            if ((m = (Entity) list.elementAt(j)) != null && m.hp > 0 && m.status != 0 && m.status != 1 && matchesMonster(m, filter) && matchesFilter(m.aggro, flags) && (follow == null || follow.id == Player.current().id || MathUtil.distance(m.worldX, m.worldY, follow.x, follow.y) <= 1000) && !self.hasThreat(flags, m.tileX, m.tileY) && !self.hasNearbyPlayer(m.tileX, m.tileY))
                if (self.idleMode)
                {
                    if (self.targetId == 157 || self.targetId == 158 || self.targetId == 159)
                    {
                        if (m.boss)
                        {
                            chosen = m;
                            break;
                        }
                    } else if (bestSub == -1 || m.aggro < bestPrio || m.aggro == bestPrio && (m.worldY < bestSub || m.worldY == bestSub && m.worldX < bestDist))
                    {
                        bestPrio = m.aggro;
                        bestSub = m.worldY;
                        bestDist = m.worldX;
                        best = m;
                    }
                } else if (GameScreen.rangeLimit == -1 || MathUtil.distance(GameScreen.rangeX, GameScreen.rangeY, m.worldX, m.worldY) <= GameScreen.rangeLimit)
                {
                    Entity cand = m;
                    int count = 0;
                    // Counts living monsters within 100 × 50 units of the eligible candidate,
                    // itself included, to favour clusters. The cap applies only with an active
                    // skill.
                    for (int k = 0; k < list.size(); k++)
                    {
                        Entity o;
                        if ((o = (Entity) list.elementAt(k)) != null && o.hp > 0 && o.status != 0 && o.status != 1 && matchesMonster(o, filter) && matchesFilter(o.aggro, flags) && MathUtil.abs(o.tileX - cand.tileX) <= 100 && MathUtil.abs(o.tileY - cand.tileY) <= 50)
                            count++;
                    }
                    if (activeSkill != null && count > activeSkill.manaCost)
                        count = activeSkill.manaCost;
                    // The priority puts aggro in the high bits and keeps only the low four bits of
                    // the cluster count. For example, aggro 1 with 3 neighbours gives 19, which
                    // beats aggro 0 with 10 at 10. Equal priorities go to the monster nearest the
                    // leader, or to us when we lead.
                    int prio = cand.aggro << 4 | count & 0xf;
                    int dist = follow != null && follow.id != Player.current().id ? MathUtil.distance(follow.x, follow.y, m.worldX, m.worldY) : MathUtil.distance(myX, myY, m.worldX, m.worldY);
                    if (prio > bestPrio || prio == bestPrio && dist < bestSub)
                    {
                        bestPrio = prio;
                        bestSub = dist;
                        best = m;
                    }
                }
        }

        // In idle mode a boss found for targets 157–159 wins over the ranked best.
        if (chosen == null)
            chosen = best;
        if (chosen != null)
        {
            setTarget(chosen);
            return chosen;
        }
        // Only after more than 1 second without an attack and with no drop worth collecting does
        // it give up on the area: idle mode reloads targetId from the map and clears lastX/lastY,
        // other modes may advance the zone.
        if ((System.currentTimeMillis() - lastAttackTime > 1000L && !shouldHunt()))
        {
            if (idleMode)
            {
                int id;
                if ((id = GameMap.mapIndex(GameMap.currentMapId)) >= 0)
                    targetId = id;
                lastY = -1;
                lastX = -1;
                Sleeper.sleep(500L);
            } else
            if (useRandom && Player.allowWalk)
                advanceZone();
        }
        return null;
    }

    /**
     * Returns the first usable player in GameWorld.players who is not excluded, has a valid name
     * and stands clear of threats and tracked players, and who is on team 1 or in p's party; when
     * p's energy is below 15 the team and party test is dropped. zone is passed on as the
     * hasThreat() mask.
     */
    protected final Player findFriendlyPlayer(Player p, int zone)
    {
        for(int j = 0; j < GameWorld.players.size(); j++)
        {
            Player q;
            if((q = (Player)GameWorld.players.elementAt(j)) != null && !isInvalidTarget(q))
            {
                if(hasThreat(zone, q.x, q.y) || hasNearbyPlayer(q.x, q.y) || GameScreen.isExcluded(q.name) || !Strings.isValidName(q.name))
                {
                    continue;
                }
                if((q.team == 1 || q.partyId == p.id || p.energy < 15))
                    return q;
            }
        }

        return null;
    }

    protected static Player findNearestPlayer(Player p)
    {
        Player best = null;
        int bestDist = -1;
        int myY = p.y;
        int myX = p.x;
        Player me = Player.current();
        int minX = (myX - me.halfWidth()) - 10;
        int maxX = myX + me.halfWidth() + 10;
        // Unlike findMonsterAt(), the box is symmetric vertically: the extra 40 for state kinds 0,
        // 1, 3 and 5 applies both above and below.
        int minY = myY - me.halfHeight() - (me.state.kind != 0 && me.state.kind != 1 && me.state.kind != 3 && me.state.kind != 5 ? 0 : 40);
        int maxY = myY + me.halfHeight() + (me.state.kind != 0 && me.state.kind != 1 && me.state.kind != 3 && me.state.kind != 5 ? 0 : 40);
        for(int j = 0; j < GameWorld.players.size(); j++)
        {
            Player q = (Player)GameWorld.players.elementAt(j);
            int dx = Math.abs(myX - q.x);
            int dy = Math.abs(myY - q.y);
            int d = dx > dy ? dx : dy;
            if(q != null && minX <= q.x && q.x <= maxX && minY <= q.y && q.y <= maxY && !isInvalidTarget(q) && isHostile(me, q) && !GameScreen.isExcluded(q.name) && (bestDist == -1 || d < bestDist))
            {
                best = q;
                bestDist = d;
            }
        }

        // The result is written to p.targetPlayer even when null, which clears an earlier player
        // target.
        p.targetPlayer = best;
        return best;
    }

    /**
     * One combat step. It may bail out for channelling, path walking, threats or a zone change;
     * otherwise it refreshes the player and monster targets, handles reviving and looting, then
     * picks a skill and sends it.
     */
    protected final void tick(int typeFilter, int aggroFilter)
    {
        int skipped = 0;
        Player me = Player.current();
        if(isChannelling())
            return;
        Player leader = autoMode && GameWorld.teammates.size() > 0 ? ((Teammate)GameWorld.teammates.firstElement()).player : null;
        // Zone advancing is allowed outside auto mode, with no leader name, or for the named
        // leader while teammates are present.
        boolean canAdvance = !autoMode || GameScreen.targetName == null || me.name.equals(GameScreen.targetName) && WaitGate.teammatesPresent();
        Entity curMonster = me.targetMonster;
        Player curPlayer = me.targetPlayer;
        // With auto-targeting, the player target is replaced when missing, excluded, or both
        // lacking a valid name and not hostile. The first friendly candidate wins, and only when
        // none exists is the nearest hostile player in reach used.
        if(GameScreen.autoTarget && (curPlayer == null || GameScreen.isExcluded(curPlayer.name) || !Strings.isValidName(curPlayer.name) && !isHostile(me, curPlayer)) && (curPlayer = findFriendlyPlayer(me, aggroFilter)) == null)
            curPlayer = findNearestPlayer(me);
        boolean playerIsValid = curPlayer != null && Strings.isValidName(curPlayer.name);
        // A stance-3 switch made for a player target is reverted once no player target remains.
        if(curPlayer == null && retreating)
        {
            Controller.instance().setStance(0);
            retreating = false;
        }
        // Item 257 is used at most once per 5 seconds; the timestamp moves even when the item is
        // missing, so the search is also throttled.
        if(GameScreen.autoTarget && me.energy >= 5 && System.currentTimeMillis() - lastItemUseTime > 5000L)
        {
            Item item;
            if((item = Player.findItemSlot(257)) != null && item.def.id == 257)
               Controller.instance().useItem(item.index);
            lastItemUseTime = System.currentTimeMillis();
        }
        // Path walking takes over only while targetIndex is negative; walkPath() leaves it at 0 or
        // above, so later ticks go on to fighting.
        if(GameScreen.usePath && GameScreen.waypointsX.size() > 0 && GameScreen.targetIndex < 0)
        {
            walkPath(aggroFilter, canAdvance);
            return;
        }
        // A threat at our spot, at the current monster, or a tracked player nearby posts a chat
        // line. It moves zones when allowed; otherwise it drops the monster and remembers to step
        // back if nothing new is found.
        if(hasThreat(aggroFilter, me.x, me.y) || hasNearbyPlayer(me.x, me.y) || curMonster != null && hasThreat(aggroFilter, curMonster.tileX, curMonster.tileY))
        {
            GameWorld.say("N\u00e9");
            boolean moved = false;
            if(Player.allowWalk && canAdvance)
            {
                advanceZone();
                moved = true;
            }
            if(moved)
                return;
            skipped = 1;
            curMonster = null;
        }
        // A target is re-picked when missing, in status 0, no longer passing the filters, or when
        // nothing was attacked for 5 seconds.
        if(curMonster == null || curMonster.status == 0 || !matchesMonster(curMonster, typeFilter) || !matchesFilter(curMonster.aggro, aggroFilter) || System.currentTimeMillis() - lastAttackTime > 5000L)
            curMonster = pickTarget(me, typeFilter, aggroFilter, leader, canAdvance);
        if(curMonster == null && skipped != 0 && prevX > 0 && prevY > 0)
            Player.moveTo(prevX, prevY);
        // In state kind 6 and alive, only the first category-4 skill is considered. If it is
        // ready, we walk to the first dead teammate when more than 50 units away, target them and
        // send the skill, ending the tick.
        if(Player.autoRevive && GameWorld.teammates.size() > 0 && me.state.kind == 6 && me.hp > 0)
        {
            for(int i = 0; i < me.skills.size(); i++)
            {
            	Skill skill;
                if((skill = (Skill)me.skills.elementAt(i)) != null && skill.info.category == 4)
                {
                	if(!skill.isCoolingDown())
                	{
	                    for(int j = 0; j < GameWorld.teammates.size(); j++)
	                    {
	                        Teammate mate;
	                        if((mate = (Teammate)GameWorld.teammates.elementAt(j)).id == me.id || mate.player == null || mate.player.hp > 0)
	                            continue;
	                        Player toRevive = mate.player;
	                        if(Math.abs(me.x - toRevive.x) > 50 || Math.abs(me.y - toRevive.y) > 50)
	                            Player.moveTo(toRevive.x, toRevive.y);
	                        Sleeper.sleep(500L);
	                        Controller.instance().setTargetId(mate.id);
	                        skill.castTime = System.currentTimeMillis();
	                        skill.flashing = true;
	                        me.sendAction(GameWorld.skillTable[skill.info.index], 0);
	                        Sleeper.sleep(1000L);
	                        return;
	                    }
	
	                    break;
	                }
                	break;
                }
            }
        }
        // Looting of reported monsters runs when there is no target or the target is aggro 0 while
        // the mask accepts aggro 1 or 2. It takes the first reported monster that is alive, safe
        // and type-matching, and that is aggro 1 with bit 2 or aggro 2 with bit 4.
        if(Player.autoLoot && !idleMode && (curMonster == null || curMonster.aggro == 0 && (aggroFilter & 6) != 0))
        {
            boolean allowBoss = (aggroFilter & 2) != 0;
            boolean allowMonster = (aggroFilter & 4) != 0;
            for(int i = 0; i < targetList.size(); i++)
            {
                Entity monster;
                if((monster = (Entity)targetList.elementAt(i)).hp > 0 && monster.status != 0 && monster.status != 1 && !hasThreat(aggroFilter, monster.tileX, monster.tileY) && !hasNearbyPlayer(monster.tileX, monster.tileY) && matchesMonster(monster, typeFilter) && (allowBoss && monster.aggro == 1 || allowMonster && monster.aggro == 2))
                {
                    curMonster = monster;
                    setTarget(monster);
                    break;
                }
            }

        }
        if(activeSkill != null)
        {
        	Skill skill;
            if((skill = activeSkill).isCoolingDown() && (Player.autoUse || this instanceof SupportTask))
            {
                // look for another ready skill that is worth using now
                for(int i = 0; i < me.skills.size(); i++)
                {
                    Skill otherSkill;
                    // A replacement must be within 300 ms of the end of its cooldown.
                    if((otherSkill = (Skill)me.skills.elementAt(i)) != null && System.currentTimeMillis() - otherSkill.castTime >= otherSkill.cooldownMillis - 300L)
                    {
                        if(otherSkill.info.category == 2)
                        {
                            // Category-2 gates: skills 67–72 need no guard and allowNoFlag; skill
                            // 31 needs allowPriority; skill 15 under a threshold needs us fighting
                            // with hp below it (maxHp 1000 at 40 percent means below 400); skill 6
                            // needs fighting.
                            if(!((me.guard == null && Player.allowNoFlag || otherSkill.info.index < 67 || otherSkill.info.index > 72) && (Player.allowPriority || otherSkill.info.index != 31) && (otherSkill.info.index != 15 || !Player.hasThreshold || me.hp < me.maxHp * Player.hpThresholdPct / 100 && me.fighting) && (otherSkill.info.index != 6 || me.fighting)))
                                continue;
                            // skip buffs that still last at least two more seconds
                            int now = (int)(System.currentTimeMillis() / 1000L);
                            boolean buffActive = false;
                            for(int buffIdx = 0; buffIdx < me.buffs.size(); buffIdx++)
                            {
                                Buff buff;
                                // A buff of the same group, or code 7 for skill 58, with at least
                                // 2 seconds left blocks the cast; a 30-second buff started 29
                                // seconds ago leaves 1 and does not block.
                                if((buff = (Buff)me.buffs.elementAt(buffIdx)) != null && (buff.info.group == otherSkill.info.group || otherSkill.info.index == 58 && buff.info.code == 7) && buff.durationSec - (now - buff.startTime) >= 2)
                                {
                                    buffActive = true;
                                    break;
                                }
                            }

                            if(buffActive)
                                continue;
                        } else
                        if(otherSkill.info.category == 3 && curMonster != null && curMonster.aggro == 0 && curMonster.hp > curMonster.maxHp / 2 ? otherSkill.info.index == 4 && (!Player.hasThreshold || me.hp >= me.maxHp * Player.hpThresholdPct / 100) : otherSkill.info.index != 7 && otherSkill.info.index != 16 && otherSkill.info.index != 25 && otherSkill.info.index != 34 && otherSkill.info.index != 43 || curMonster == null || curMonster.aggro == 0 && curMonster.hp < curMonster.maxHp / 2 || (otherSkill.info.index == 7 || otherSkill.info.index == 16) && curMonster.rooted || (otherSkill.info.index == 25 || otherSkill.info.index == 34) && !curMonster.silenced || otherSkill.info.index == 43 && !curMonster.marked)
                        {
                            continue;
                        }
                        skill = otherSkill;
                        Sleeper.sleep(500L);
                        break;
                    }
                }

            }
            Controller.instance().selectSkill(skill.info.index);
            // Category-2 skills are cast directly, without a target list.
            if(skill.info.category == 2)
            {
                Controller.instance().castSkill();
            } else
            if(GameScreen.autoTarget && curPlayer != null && !isInvalidTarget(curPlayer) && (playerIsValid || isHostile(me, curPlayer)))
            {
                // An out-of-range named player is followed, at most once per 1.5 seconds; the
                // reach is damage + 30 horizontally and range + 30 vertically.
                if(playerIsValid && (skill.info.category == 1 || skill.info.category == 3) && (MathUtil.abs(me.x - curPlayer.x) > skill.damage + 30 || MathUtil.abs(me.y - curPlayer.y) > skill.range + 30) && System.currentTimeMillis() - lastSwapTime > 1500L)
                {
                    followPlayer(curPlayer);
                    lastSwapTime = System.currentTimeMillis();
                }
                if(playerIsValid && curPlayer.partyId != me.id && curPlayer.team != 3)
                {
                    retreating = true;
                    Controller.instance().setStance(3);
                }
                int aoeX = skill.damage;
                int aoeY = skill.range;
                linkedMonsters.removeAllElements();
                linkedPlayers.removeAllElements();
                linkedPlayers.addElement(curPlayer);
                // Extra players use the same relation as isHostile(me, q), exclude the main target
                // and excluded names, and must sit inside the skill box around it. Monsters fill
                // the rest, and the total including the main target stays under manaCost.
                for(int i = 0; i < GameWorld.players.size() && linkedMonsters.size() + linkedPlayers.size() < skill.manaCost; i++)
                {
                    Player q;
                    if((q = (Player)GameWorld.players.elementAt(i)).hp <= 0 || q.status == 14 || q.status == 5 || q.status == 15 || q.equals(curPlayer) || q.team != 3 && me.team != 3 && (q.team != 1 || me.team != 1) && (me.partyId < 0 || me.partyId != q.id) && (me.guildId < 0 || me.guildId != q.id) && q.partyId != me.id || GameScreen.isExcluded(q.name) || curPlayer.x - aoeX > q.x || q.x > curPlayer.x + aoeX || curPlayer.y - aoeY > q.y || q.y > curPlayer.y + aoeY)
                        continue;
                    linkedPlayers.addElement(q);
                }

                for(int i = 0; i < GameWorld.enemies.size() && linkedMonsters.size() + linkedPlayers.size() < skill.manaCost; i++)
                {
                    Entity monster;
                    if((monster = (Entity)GameWorld.enemies.elementAt(i)).hp <= 0 || monster.status == 0 || monster.status == 1 || curPlayer.x - aoeX > monster.tileX || monster.tileX > curPlayer.x + aoeX || curPlayer.y - aoeY > monster.tileY || monster.tileY > curPlayer.y + aoeY || !matchesFilter(monster.aggro, aggroFilter) || typeFilter != -1 && monster.typeId != typeFilter)
                        continue;
                    linkedMonsters.addElement(monster);
                }

                // Mode 2 marks a player-centred send, mode 1 a monster-centred one.
                Controller.instance().sendTargets(linkedMonsters, linkedPlayers, 2);
            } else
            {
                if(curMonster == null)
                    return;
                if(typeFilter != -1 && curMonster.typeId != typeFilter || !matchesFilter(curMonster.aggro, aggroFilter))
                    return;
                // A monster outside the skill reach clears the player's target, so the next tick
                // re-picks.
                if((skill.info.category == 1 || skill.info.category == 3) && (MathUtil.abs(me.x - curMonster.worldX) > skill.damage + 30 || MathUtil.abs(me.y - curMonster.worldY) > skill.range + 30))
                {
                    me.targetMonster = null;
                    return;
                }
                int damageX = skill.damage;
                int damageY = skill.range;
                linkedMonsters.removeAllElements();
                linkedPlayers.removeAllElements();
                linkedMonsters.addElement(curMonster);
                // With manaCost 3 the send holds the main monster and at most two more; extra
                // monsters must lie within 100 × 50 world units of it, and players fill what
                // remains inside the skill box around its tile.
                for(int i = 0; i < GameWorld.enemies.size() && linkedMonsters.size() + linkedPlayers.size() < skill.manaCost; i++)
                {
                    Entity monster;
                    if((monster = (Entity)GameWorld.enemies.elementAt(i)).hp <= 0 || monster.status == 0 || monster.status == 1 || monster.equals(curMonster) || curMonster.worldX - 100 > monster.worldX || monster.worldX > curMonster.worldX + 100 || curMonster.worldY - 50 > monster.worldY || monster.worldY > curMonster.worldY + 50 || !matchesFilter(monster.aggro, aggroFilter) || typeFilter != -1 && monster.typeId != typeFilter)
                        continue;
                    linkedMonsters.addElement(monster);
                }

                for(int i = 0; i < GameWorld.players.size() && linkedMonsters.size() + linkedPlayers.size() < skill.manaCost; i++)
                {
                    Player q;
                    if((q = (Player)GameWorld.players.elementAt(i)).hp <= 0 || q.status == 14 || q.status == 5 || q.status == 15 || q.team != 3 && me.team != 3 && (q.team != 1 || me.team != 1) && (me.partyId < 0 || me.partyId != q.id) && (me.guildId < 0 || me.guildId != q.id) && q.partyId != me.id || GameScreen.isExcluded(q.name) || curMonster.tileX - damageX > q.x || q.x > curMonster.tileX + damageX || curMonster.tileY - damageY > q.y || q.y > curMonster.tileY + damageY)
                        continue;
                    linkedPlayers.addElement(q);
                }

                Controller.instance().sendTargets(linkedMonsters, linkedPlayers, 1);
            }
            // The action goes out only after the full cooldown and while the bot is not paused,
            // yet lastAttackTime is refreshed every time, which holds off the 5-second re-pick.
            if(System.currentTimeMillis() - skill.castTime >= skill.cooldownMillis)
            {
                skill.castTime = System.currentTimeMillis();
                skill.flashing = true;
                if(!GameScreen.botPaused)
                    me.sendAction(GameWorld.skillTable[skill.info.index], 0);
            }
            lastAttackTime = System.currentTimeMillis();
            if(skill.info.index == 15)
                Sleeper.sleep(2000L);
        }
    }
    
    /**
     * True while a stance-3 switch made for a player target is active.
     */
    protected boolean retreating = false;
    /**
     * Throttles followPlayer() calls in tick() to one per 1.5 seconds.
     */
    protected long lastSwapTime = 0L;
    /**
     * Read by tick() to force a re-pick after 5 seconds and by pickTarget() to wait 1 second
     * before giving up on an area.
     */
    protected long lastAttackTime = 0L;
    /**
     * Throttles use of item 257 to once per 5 seconds.
     */
    protected long lastItemUseTime = 0L;

    /**
     * True when some untaken drop qualifies: item 218 while in state kind 1, any code-19 drop, or
     * a wanted drop when more than 2 potions are held or it is quick and already held. It must
     * also be within pickupRange when that is set and away from tracked players.
     */
    protected boolean shouldHunt()
    {
        if(this instanceof BeastHuntMode || GameScreen.suspended)
            return false;
        Player me = Player.current();
        // A negative pickup range means no distance limit.
        int maxLen = GameScreen.pickupRange < 0 ? -1 : GameScreen.pickupRange;
        for(int i = 0; i < GameWorld.drops.size(); i++)
        {
            Drop d;
            if((d = (Drop)GameWorld.drops.elementAt(i)).taken || !(me.state.kind == 1 && d.def.id == 218 || d.def.code == 19 || GameScreen.isWanted(d.def) && (Player.getPotionCount() > 2 || d.def.quick && Player.hasItem(d.def.id))) || maxLen >= 0 && MathUtil.distance(me.x, me.y, d.worldX, d.worldY) >= maxLen)
                continue;
            if(hasNearbyPlayer(d.tileX, d.tileY))
                continue;
            return true;
        }

        return false;
    }

    /**
     * i adds one extra item id to the wanted set. Drops are queued when they qualify, avoid
     * threats under the mask from buildFlags() and tracked players, and lie within pickupRange.
     * Each is walked to and picked up, then the saved position and monster target are restored.
     */
    protected final void collectPickups(int i)
    {
        if(GameScreen.suspended)
            return;
        Player me = Player.current();
        if(isChannelling())
            return;
        pendingPickups.removeAllElements();
        int flags = buildFlags(Player.preferLowest, Player.threatRange, Player.threatMask);
        for(int k = 0; k < GameWorld.drops.size(); k++)
        {
            Drop q;
            if((q = (Drop)GameWorld.drops.elementAt(k)).taken || !(me.state.kind == 1 && q.def.id == 218 || (GameScreen.isWanted(q.def) || q.def.id == i) && (Player.getPotionCount() > 2 || q.def.code == 19 || q.def.quick && Player.hasItem(q.def.id))))
                continue;
            if(hasThreat(flags, q.worldX, q.worldY) || hasNearbyPlayer(q.worldX, q.worldY))
                continue;
            if(GameScreen.pickupRange >= 0 && MathUtil.distance(me.x, me.y, q.worldX, q.worldY) >= GameScreen.pickupRange)
                continue;
            pendingPickups.addElement(q);
        }

        if(pendingPickups.size() > 0)
        {
            int savedX = me.x;
            int savedY = me.y;
            Entity savedTarget = me.targetMonster;
            pickup:
            for(int l = 0; l < pendingPickups.size(); l++)
            {
                Drop q2 = (Drop)pendingPickups.elementAt(l);
                Player.moveTo(q2.worldX, GameMap.groundY(q2.worldX, q2.worldY));
                me.pickupTarget = q2;
                int tries = 0;
                // Up to 4 pickup requests per drop, stopping once the drop reaches state 2, is
                // taken, or a short wait reports true.
                while(tries < 4 && q2.state != 2 && !q2.taken)
                {
                    Controller.instance().pickUpDrop(q2.dropId);
                    if(WaitGate.waitShort())
                        break;
                    // stop collecting altogether when someone comes near or we died
                    if(hasNearbyPlayer(me.x, me.y) || me.hp <= 0)
                        break pickup;
                    tries++;
                }
                // Every visited drop is marked taken even when the attempts failed, so
                // shouldHunt() and later passes skip it.
                q2.taken = true;
                q2.takenAt = System.currentTimeMillis();
            }

            Player.moveTo(savedX, savedY);
            me.targetMonster = savedTarget;
        }
    }

    protected final void teleportToTown()
    {
        if(GameMap.currentMapId != 22)
        {
            // Zone -2 leaves the zone alone and -1 coordinates skip movement.
            handleAction(22, -2, -1, -1);
        } else
        {
            Player me;
            if((me = Player.current()).guard == null)
            {
                // Without a guard, the first ready skill with index 67–72 is cast and the shop
                // wait follows; if none is ready, it only sleeps 200 ms.
                for(int j = 0; j < me.skills.size(); j++)
                {
                    Skill skill;
                    if((skill = (Skill)me.skills.elementAt(j)) != null && !skill.isCoolingDown() && skill.info.index >= 67 && skill.info.index <= 72)
                    {
                        Controller.instance().selectSkill(skill.info.index);
                        Controller.instance().castSkill();
                        WaitGate.waitForShop();
                        break;
                    }
                }

                Sleeper.sleep(200L);
            } else
            {
                GameWorld.sendAction(12, 3, 0);
                WaitGate.waitForShop();
            }
        }
    }

    /**
     * True only while fighting below max hp with a buff of code 12 active; tick() and
     * collectPickups() do nothing then.
     */
    protected static boolean isChannelling()
    {
        Player me;
        if((me = Player.current()).fighting && me.hp < me.maxHp)
        {
            for(int i = 0; i < me.buffs.size(); i++)
            {
                Buff buff;
                if((buff = (Buff)me.buffs.elementAt(i)) != null && buff.info.code == 12)
                    return true;
            }

        }
        return false;
    }

    /**
     * Implemented by each concrete task.
     */
    protected abstract void performCycle();

    /** A buff can be cast while alive and not channelling. */
    protected final boolean canBuff()
    {
        return Player.current().hp > 0 && !isChannelling();
    }

    @Override
    public String toString()
    {
        return "";
    }

    /**
     * Scratch queue that collectPickups() clears and rebuilds on every call.
     */
    private static SyncVector pendingPickups;

    /**
     * Replaces every shared list with a fresh empty one and resets the revive hold, which also
     * brings back a class emptied by releaseStatics() or clearStatics().
     */
    public static void initStatics()
    {
        targetList = new SyncVector();
        nearbyPlayers = new SyncVector();
        zoneIndex = 0;
        waitingRevive = false;
        reviveStart = -1L;
        linkedMonsters = new SyncVector();
        linkedPlayers = new SyncVector();
        pendingPickups = new SyncVector();
    }

    /**
     * Nulls the shared lists, so list-touching methods throw until initStatics() runs again;
     * clearStatics() does the same.
     */
    public static void releaseStatics()
    {
        hasMount = false;
        activeSkill = null;
        waiting = false;
        targetList = null;
        nearbyPlayers = null;
        zoneIndex = 0;
        waitingRevive = false;
        reviveStart = 0L;
        linkedMonsters = null;
        linkedPlayers = null;
        pendingPickups = null;
    }

    /**
     * Performs the static-initializer setup again and recreates the lists.
     */
    public static void initialize()
    {
        Startup.setup(2);
        initStatics();
    }

    public static void clearStatics()
    {
        hasMount = false;
        activeSkill = null;
        waiting = false;
        targetList = null;
        nearbyPlayers = null;
        zoneIndex = 0;
        waitingRevive = false;
        reviveStart = 0L;
        linkedMonsters = null;
        linkedPlayers = null;
        pendingPickups = null;
    }
}
