/*
 * Base class for automated hunting tasks: subclasses implement runStep and build on the protected
 * helpers here. Static lists shared by every task record notable mobs (entityList, through
 * registerEntity) and players in PK mode 3 or opposing the player (actorList, through
 * registerActor). hasNearbyEnemy and inHostileRange read those lists so that targets, patrol
 * points and loot near them are skipped. tick is the per-step combat routine: it keeps or picks a
 * target through pickTarget or seekTarget, may switch to a player target, revives party members,
 * chooses a skill, and fills entityTargets and actorTargets before sending the attack. The static
 * block runs initStatics before any static list is used, and releaseStatics or clearStatics set
 * them back to null.
 */
package unnamed;

public abstract class GameTask {
    /**
     * In party mode when true: tick treats the first party member's actor as leader, and only the
     * leader cycles zones and announces them in chat; reset turns it off.
     */
    public boolean autoTarget;
    /**
     * Map used by fixed-target hunting; pickTarget takes the first boss on maps 157 to 159 and
     * sets this to Game.nextMapOf when nothing is left to fight; reset sets it to -1.
     */
    public int targetMap;
    /**
     * Zone last chosen by cycleZone or moveToNextZone; cycleZone stores the current zone here when
     * it cannot change zone.
     */
    public int cycleIndex;
    /**
     * When true, flagsFor returns -1 so every rank matches, pickTarget orders targets by rank and
     * position, and tick skips the preferElites search.
     */
    public boolean fixedTarget;
    /**
     * Player position recorded by lockTarget when it takes a target; pickTarget sets it to -1 when
     * a fixed-target task moves on.
     */
    public int lastX;
    public int lastY;
    /**
     * Earlier position: lockTarget shifts lastX and lastY here and seekTarget stores the position
     * before walking; tick walks back to it when blocked with no target, but only if both are
     * positive.
     */
    private int prevX;
    private int prevY;
    /**
     * maxRange, limitMs and startTime are copied from the player's hunt settings and the clock by
     * reset.
     */
    public int maxRange;
    public long limitMs;
    public long startTime;
    public GameTask chained;
    /**
     * Copied from the player's combatMode by reset and cleared by releaseStatics and clearStatics.
     */
    public static boolean useAltAttack;
    /**
     * Skill tick attacks with; while it is null tick selects no skill and sends no attack.
     */
    public static Skill activeSkill;
    /**
     * Cleared by markStart and resetTargets.
     */
    public static boolean respawnPending;
    /**
     * Elites and bosses added by registerEntity; hasNearbyEnemy prunes dead or rank-0 entries, and
     * tick searches it when preferElites is on.
     */
    public static SyncVector entityList;
    /**
     * Players registered because they are in PK mode 3 or opposing the player; inHostileRange
     * checks distances against this list.
     */
    private static SyncVector actorList;
    /**
     * Zone travel uses when it redirects a restricted map to map 23.
     */
    public static int defaultParam;
    /**
     * respawnWaiting and respawnStart hold resetTargets' 2-second wait for a party healer.
     */
    private static boolean respawnWaiting;
    private static long respawnStart;
    /**
     * Scratch lists that tick rebuilds before every attack; buildEffects reads them to make hit
     * effects.
     */
    public static SyncVector entityTargets;
    public static SyncVector actorTargets;
    /**
     * Time of the last attack step; pickTarget treats more than 1 s without one as idle, and tick
     * picks a new target after 5 s.
     */
    protected long lastActionTime = 0;
    /**
     * Limits tick's walk toward an enemy player to once per 1.5 s.
     */
    protected long lastMoveTime = 0;
    /**
     * Limits the use of item 257 in tick to once every 5 s.
     */
    protected long lastCheckTime = 0;
    /**
     * Set when this task switched the player to PK mode 3; tick switches back to mode 0 once no
     * hostile is left.
     */
    protected boolean forcedRetreat = false;
    /**
     * Scratch list of the items pickUpLoot will visit, rebuilt on each call.
     */
    private static SyncVector lootItems;

    static {
        // The static block runs initClass, which creates the shared lists, so they exist before
        // any static method runs.
        Static.regClass(44);
        initClass();
    }

    /**
     * A mob is accepted when it is a boss, or when its status is nonzero, its rank is not 3 and
     * its max HP differs from the template HP. A rank-0 non-boss gets its rank from the HP
     * multiple: template HP 500 with max HP 5000 gives rank 1, 50000 gives rank 2, template 89
     * always gives rank 2, and any other multiple leaves the mob unlisted. A rank-3 mob is listed
     * only when it is a boss.
     */
    public static void registerEntity(Monster entity) {
        if (entity.isBoss
                || entity.status != 0 && entity.rank != 3 && entity.maxHp != entity.template().hp) {
            // classify by how much the max hp exceeds the template's hp
            if (!entity.isBoss && entity.rank == 0) {
                if (entity.maxHp == 10 * entity.template().hp)
                    entity.rank = 1;
                else if (entity.maxHp == 100 * entity.template().hp)
                    entity.rank = 2;
                else if (entity.templateId == 89)
                    entity.rank = 2;
                else
                    return;
            }
            // The contains check keeps each mob in the list at most once, however often it is
            // reported.
            if (!entityList.contains(entity))
                entityList.addElement(entity);
        }
    }

    public static void clearEntities() {
        entityList.removeAllElements();
    }

    /**
     * Keeps actorList in step with each player's current flags: an unlisted player is added once
     * it is in PK mode 3 or opposing the player, and a listed one is removed once neither holds.
     * The player's own actor is never listed.
     */
    public static void registerActor(Actor actor) {
        if (actor == Actor.player())
            return;
        if (actorList.contains(actor)) {
            if (actor.pkMode != 3
                    && actor.opponentId != Actor.player().id)
                actorList.removeElement(actor);
        } else if (actor.pkMode == 3
                || actor.opponentId == Actor.player().id) {
            actorList.addElement(actor);
            // When a probe is waiting and the newly listed player is within 300 px on both axes,
            // the waiting probe is released.
            if (ThreadGate.probeWaiting
                    && MathUtil.abs(Actor.player().x
                            - actor.x) <= 300
                    && MathUtil.abs(Actor
                            .player().y
                            - actor.y) <= 300) {
                ThreadGate.releaseProbe();
            }
        }
    }

    public static void clearActors() {
        actorList.removeAllElements();
    }

    /**
     * Restores per-run defaults from the player's current settings, then calls markStart so the
     * task start time is taken last.
     */
    public void reset() {
        targetMap = -1;
        cycleIndex = -1;
        fixedTarget = false;
        chained = null;
        maxRange = Actor.player().huntRange;
        limitMs = Actor.player().huntTimeLimit;
        startTime = System.currentTimeMillis();
        autoTarget = false;
        // A pointIndex of -1 makes the next tick run seekTarget first when patrol points are in
        // use.
        FrameTiming.pointIndex = -1;
        FrameTiming.zoneIndex = 0;
        useAltAttack = Actor.player().combatMode;
        activeSkill = Actor
                .player().currentSkill;
        markStart();
    }

    protected void markStart() {
        respawnPending = false;
        FrameTiming.taskStartTime = System.currentTimeMillis();
    }

    /**
     * An actor counts as done when its HP is at most 0 or its state is 14 or 5; inHostileRange,
     * findAttackable and tick skip such actors.
     */
    protected static boolean isDone(Actor actor) {
        return actor.hp <= 0 || actor.state == 14
                || actor.state == 5;
    }

    /**
     * Applies isDone to the player's own actor.
     */
    protected static boolean isIdle() {
        return isDone(Actor.player());
    }

    /**
     * Goes to the map, then to the zone. zone -1 means pick a zone automatically, any other
     * negative value keeps the current zone, and x and y are used only when both are positive.
     */
    protected final void travel(int map, int zone,
            int x, int y) {
        // Leaving the map range 139 to 148 for another map only runs fallbackMove; no travel is
        // attempted from there.
        if ((map < 139 || map > 148)
                && Game.mapId >= 139 && Game.mapId <= 148) {
            fallbackMove();
            return;
        }
        // A restricted map is replaced by map 23 in zone defaultParam, and the coordinates are
        // dropped. PK mode is set to 3 and forcedRetreat is recorded so that tick can later return
        // to mode 0.
        if (Game.isRestrictedMap(map) && Actor.player().level > 0) {
            map = 23;
            zone = defaultParam;
            y = -1;
            x = -1;
            if (Actor.player().pkMode != 3) {
                forcedRetreat = true;
                Controller.get().setPkMode(3);
            }
        }
        if (Game.mapId != map) {
            // If travelTo fails, the call ends and the zone and position steps wait for a later
            // call; a failed restricted map adds a 2 s pause.
            if (!Game.travelTo(map)) {
                if (Game.isRestrictedMap(map))
                    Sleeper.sleep(2000L);
                return;
            }
            Sleeper.sleep(100L);
        }
        // Zone -1 starts the configured zone list or cycles zones; -2 or any other negative value
        // below -1 leaves the zone alone.
        if (zone == -1) {
            if (FrameTiming.useZoneList) {
                int[] zones = FrameTiming.zoneList;
                FrameTiming.zoneIndex = 0;
                // Starts the zone list from its first entry. cycleZone(-1) wraps -1 to the last
                // index, so the next zone is usually 0.
                changeZone(cycleIndex = zones[0]);
            } else
                cycleZone(zone);
        } else if (zone >= 0)
            changeZone(zone);
        // Patrol and walk tasks just walk to the point; every other task locks the mob nearest
        // that point, which may be none.
        if (x > 0 && y > 0) {
            if (this instanceof PointTask
                    || this instanceof WalkTask) {
                Actor.moveTo(x, y);
            } else
                lockTarget(findEntityAt(x,
                        y));
        }
    }

    /**
     * With item 37 or 35 the player moves straight to Game.safeY in its own column. Otherwise, if
     * NPC 13 is within 400 px, the player steps 400 px away from it on x: marker.x 700 gives 300,
     * marker.x 300 gives 700. Current action is then stopped.
     */
    protected static void fallbackMove() {
        Actor player = Actor.player();
        if (Actor.hasItem(37)
                || Actor.hasItem(35))
            Actor.moveTo(player.x, Game.safeY);
        else {
            TileSprite marker = Assets
                    .findNpc(13);
            if (marker != null
                    && Math.abs(marker.x
                            - player.x) <= 400
                    && Math.abs(marker.y
                            - player.y) <= 400)
                Actor.moveTo(
                        marker.x > 400 ? marker.x - 400
                                : marker.x + 400,
                        marker.y);
            Controller.get().stopAction();
        }
        // Then waits in 100 ms steps until the player's HP drops to 0 or 5 s pass, whichever comes
        // first.
        long start = System.currentTimeMillis();
        while (player.hp > 0
                && System.currentTimeMillis() - start < 5000L)
            Sleeper.sleep(100L);
    }

    /**
     * With waitForRespawn and party revival on, finding a living party member of profession type
     * 6, other than the player, shows a message and starts a 2 s wait. Calls inside that wait
     * return at once, and the first call after it goes on to the reset. Without waitForRespawn the
     * reset happens at once.
     */
    protected static void resetTargets(boolean waitForRespawn) {
        Actor player = Actor.player();
        if (waitForRespawn) {
            if (respawnWaiting) {
                if (System.currentTimeMillis() - respawnStart < 2000L)
                    return;
                respawnWaiting = false;
            } else if (Actor.reviveParty
                    && Assets.party.size() > 0) {
                for (int i = 0; i < Assets.party
                        .size(); i++) {
                    RemotePlayer rp = (RemotePlayer) Assets.party.elementAt(i);
                    if (rp.playerId != player.id
                            && rp.actor != null
                            && rp.actor.hp > 0
                            && rp.actor.profession.type == 6) {
                        Assets.showMessage("Ch\u1edd h\u1ed3i sinh!");
                        respawnStart = System.currentTimeMillis();
                        respawnWaiting = true;
                        return;
                    }
                }
            }
        }
        entityList.removeAllElements();
        respawnPending = false;
        // stopRequested stays true only while resetState runs and is cleared again right after.
        ThreadGate.stopRequested = true;
        Controller.get().resetState();
        ThreadGate.stopRequested = false;
    }

    /**
     * No-op when already in the zone. With NPC 13 present and not in state 15, the player first
     * walks within 22 px of it and asks for the zone with item index -1. Without it, only maps 99,
     * 103 and 134 to 137 can change zone, using the inventory index of item 37 or else 35; with
     * neither item nothing happens.
     */
    protected static void changeZone(int zone) {
        if (Game.zoneId != zone) {
            TileSprite marker = Assets
                    .findNpc(13);
            int itemIdx = -1;
            if (marker != null && marker.state != 15) {
                if (Math.abs(marker.x - Actor.player().x) > 22
                        || Math.abs(marker.y - Actor.player().y) > 22)
                    Actor.moveTo(marker.x, marker.y);
            } else {
                if (Game.mapId != 99 && Game.mapId != 103
                        && Game.mapId != 134 && Game.mapId != 135
                        && Game.mapId != 136 && Game.mapId != 137)
                    return;
                itemIdx = Actor.findItemIndex(37);
                if (itemIdx < 0)
                    itemIdx = Actor.findItemIndex(35);
                if (itemIdx < 0)
                    return;
            }
            Controller.get().changeZone(zone, itemIdx);
            // Waits for the zone switch to finish, then pauses 100 ms before the caller continues.
            Game.waitForZone();
            Sleeper.sleep(100L);
        }
    }

    /**
     * Runs outside party mode, when no leader name is set, or when the player is the named leader;
     * otherwise nothing happens. It reaches NPC 13 or finds item 37 or 35 as changeZone does, and
     * stores the current zone in cycleIndex when neither way exists.
     */
    protected final void cycleZone(int fromZone) {
        if (!autoTarget || FrameTiming.leaderName == null
                || Actor.player().name
                        .equals(FrameTiming.leaderName)) {
            Assets assets = Assets.getInstance();
            TileSprite marker = Assets
                    .findNpc(13);
            int itemIdx = -1;
            if (marker != null && marker.state != 15) {
                if (Math.abs(marker.x - Actor.player().x) > 22
                        || Math.abs(marker.y - Actor.player().y) > 22)
                    Actor.moveTo(marker.x, marker.y);
            } else {
                if (Game.mapId != 99 && Game.mapId != 103
                        && Game.mapId != 134 && Game.mapId != 135
                        && Game.mapId != 136 && Game.mapId != 137) {
                    cycleIndex = Game.zoneId;
                    return;
                }
                itemIdx = Actor.findItemIndex(37);
                if (itemIdx < 0)
                    itemIdx = Actor.findItemIndex(35);
                if (itemIdx < 0) {
                    cycleIndex = Game.zoneId;
                    return;
                }
            }
            // Stops the current action and pauses before sending the zone request.
            Controller.get().stopAction();
            ThreadGate.pauseMedium();
            int nextZone = -1;
            // fromZone is wrapped: a negative value becomes the last zone index and a value past
            // the end becomes 0.
            if (fromZone < 0)
                fromZone = assets.zonePlayerCounts.length - 1;
            else if (fromZone >= assets.zonePlayerCounts.length)
                fromZone = 0;
            // A zone-hop task jumps to the start of the next block of five zones: with 12 zones,
            // fromZone 7 gives 10 and fromZone 11 gives 15 % 12 = 3. Without normal hunting it
            // takes the next zone, wrapping after the last.
            if (this instanceof ZoneHopTask)
                nextZone = (fromZone / 5 + 1) * 5
                        % assets.zonePlayerCounts.length;
            else if (!Actor.huntNormal)
                nextZone = (fromZone + 1)
                        % assets.zonePlayerCounts.length;
            else {
                // pick the least populated zone
                int bestLevel = -1;
                // Scans every zone except the current one and keeps the first with the fewest
                // players. With a single zone the loop does not run and nextZone stays -1.
                for (int j = (fromZone + 1) % assets.zonePlayerCounts.length; j != fromZone; j = (j + 1)
                        % assets.zonePlayerCounts.length)
                    if (bestLevel == -1
                            || assets.zonePlayerCounts[j] < bestLevel) {
                        // Strict less-than keeps the earliest zone on ties: counts [3, 1, 4, 1]
                        // with fromZone 0 scan zones 1, 2, 3 and choose 1.
                        nextZone = j;
                        bestLevel = assets.zonePlayerCounts[j];
                    }
            }
            Controller.get().changeZone(nextZone, itemIdx);
            cycleIndex = nextZone;
            Game.waitForZone();
            // Only the party leader announces the new zone number in chat.
            if (isPartyLeader())
                Controller.get().chat("khu " + nextZone);
            Sleeper.sleep(100L);
        }
    }

    /**
     * Template 202 in status 8 is always rejected; any other mob matches when the filter is
     * negative or equals its template id.
     */
    private static boolean matchesType(Monster entity, int targetType) {
        if (entity.templateId == 202 && entity.status == 8)
            return false;
        return targetType < 0 || entity.templateId == targetType;
    }

    /**
     * Bit 1 accepts rank 0, bit 2 rank 1, bit 4 rank 2 and bit 8 rank 3; a negative mask accepts
     * every rank. For example, mask 5 accepts ranks 0 and 2, and a rank above 3 only passes a
     * negative mask.
     */
    private static boolean flagsMatch(int rank, int mask) {
        return (mask < 0)
                || (rank == 0 && (mask & 0x1) > 0)
                || (rank == 1 && (mask & 0x2) > 0)
                || (rank == 2 && (mask & 0x4) > 0)
                || (rank == 3 && (mask & 0x8) > 0);
    }

    /**
     * Builds the rank mask flagsMatch reads: normal and boss give 1 | 4 = 5, so ranks 0 and 2
     * pass. A fixed-target task gets -1, which accepts every rank.
     */
    public final int flagsFor(boolean normal, boolean elite,
            boolean boss) {
        if (this.fixedTarget)
            return -1;
        int result = 0;
        if (normal)
            result |= 1;
        if (elite)
            result |= 2;
        if (boss)
            result |= 4;
        return result;
    }

    /**
     * The other actor must not be in state 14, 5 or 15, and some PK relation must hold: either
     * side in mode 3, both in mode 1, modes 4 and 5 paired either way, or one side naming the
     * other as opponent or rival.
     */
    protected static boolean canAttack(Actor self, Actor other) {
        return other.state != 14
                && other.state != 5
                && other.state != 15
                && (other.pkMode == 3
                        || self.pkMode == 3
                        || (other.pkMode == 1 && self.pkMode == 1)
                        || (other.pkMode == 5 && self.pkMode == 4)
                        || (other.pkMode == 4 && self.pkMode == 5)
                        || (self.opponentId >= 0 && self.opponentId == other.id)
                        || (self.rivalId >= 0 && self.rivalId == other.id)
                        || (other.opponentId >= 0 && other.opponentId == self.id));
    }

    /**
     * Takes the target only when its base position is reachable, after shifting lastX and lastY
     * into prevX and prevY and recording the current position. An unreachable target clears
     * mobTarget; a null target changes nothing.
     */
    protected final void lockTarget(Monster target) {
        if (target != null) {
            Actor player = Actor.player();
            if (Actor.canMoveTo(target.baseX, target.baseY)) {
                this.prevX = this.lastX;
                this.prevY = this.lastY;
                this.lastX = player.x;
                this.lastY = player.y;
                player.mobTarget = target;
                Sleeper.sleep(200L);
            } else {
                player.mobTarget = null;
            }
        }
    }

    /**
     * Walks to the target's x at ground level for its position and makes it the player's character
     * target.
     */
    protected static void goTo(Actor target) {
        if (target != null) {
            Actor player = Actor.player();
            Actor.moveTo(target.x,
                    Game.groundY(target.x, target.y));
            player.charTarget = target;
            Sleeper.sleep(100L);
        }
    }

    /**
     * Makes one HitEffect per queued target, mobs first and then actors, all using image
     * effectIndex - 1, so effectIndex must be at least 1. With two or more targets a bolt is drawn
     * from the first target to the others. Empty lists leave hitEffects unchanged.
     */
    public static void buildEffects(SkillHit skill) {
        if (entityTargets.size() > 0 || actorTargets.size() > 0) {
            HitEffect[] effects = new HitEffect[entityTargets.size()
                    + actorTargets.size()];
            for (int i = 0; i < entityTargets.size(); i++) {
                effects[i] = new HitEffect();
                effects[i].image = Assets.effectImages[skill.effectIndex - 1];
                effects[i].mob = (Monster) entityTargets
                        .elementAt(i);
            }
            for (int j = 0; j < actorTargets.size(); j++) {
                effects[j + entityTargets.size()] = new HitEffect();
                effects[j + entityTargets
                        .size()].image = Assets.effectImages[skill.effectIndex - 1];
                effects[j + entityTargets.size()].actor = (Actor) actorTargets
                        .elementAt(j);
            }
            if (effects.length > 1) {
                Strings origin = new Strings();
                if (effects[0].mob != null)
                    origin = new Strings(
                            effects[0].mob.x,
                            effects[0].mob.y);
                else if (effects[0].actor != null)
                    origin = new Strings(
                            effects[0].actor.x,
                            effects[0].actor.y);
                SyncVector targets = new SyncVector();
                // The break after j reaches 6 limits the bolt to at most six end points, whatever
                // the target count.
                for (int j = 1; j < effects.length; j++) {
                    if (effects[j].mob != null)
                        targets.addElement(new Strings(
                                effects[j].mob.x,
                                effects[j].mob.y));
                    else if (effects[j].actor != null)
                        targets.addElement(new Strings(
                                effects[j].actor.x,
                                effects[j].actor.y));
                    if (j > 5)
                        break;
                }
                LightningBolt.spawn(targets, origin,
                        Actor.player().boltColor());
            }
            Actor.player().hitEffects = effects;
        }
    }

    /**
     * True only in party mode when the first party member is the player.
     */
    private boolean isPartyLeader() {
        return autoTarget
                && Assets.party.size() > 0
                && ((RemotePlayer) Assets.party
                        .firstElement()).playerId == Actor.player().id;
    }

    /**
     * The opposite test: party mode and the first party member is someone else.
     */
    protected final boolean followsOtherLeader() {
        return autoTarget
                && Assets.party.size() > 0
                && ((RemotePlayer) Assets.party
                        .firstElement()).playerId != Actor.player().id;
    }

    /**
     * With a zone list, the index advances cyclically (index 2 of a 3-entry list goes to 0) and
     * the leader announces it; otherwise cycleZone starts from the current zone.
     */
    private void moveToNextZone() {
        if (FrameTiming.useZoneList) {
            FrameTiming.zoneIndex = (FrameTiming.zoneIndex + 1)
                    % FrameTiming.zoneList.length;
            changeZone(cycleIndex = FrameTiming.zoneList[FrameTiming.zoneIndex]);
            if (isPartyLeader())
                Controller.get().chat("khu " + cycleIndex);
        } else
            cycleZone(Game.zoneId);
    }

    /**
     * Masks of 4 or more never block. The scan also prunes entityList of rank-0, dead or status-0
     * entries, with i-- so the shifted element is not skipped. A rank-3 entry blocks unless this
     * is a zone-hop or point task. A boss blocks unless bits 2 and 4 are both set, rank 1 when bit
     * 2 is clear, and rank 2 when bit 4 is clear. Mask -1 has every bit set, so only rank 3
     * blocks. A blocking entry must be within 90 px of its base on both axes.
     */
    private boolean hasNearbyEnemy(int flags, int x, int y) {
        if (flags >= 4)
            return false;
        for (int i = 0; i < entityList.size(); i++) {
            Monster entity = (Monster) entityList
                    .elementAt(i);
            if (entity.rank == 0 || entity.hp <= 0
                    || entity.status == 0) {
                entityList.removeElement(entity);
                i--;
                continue;
            }
            boolean check = false;
            if (entity.rank == 3)
                check = !(this instanceof ZoneHopTask)
                        && !(this instanceof PointTask);
            else if ((entity.isBoss
                    && (flags & 6) != 6)
                    || (entity.rank == 1
                            && (flags & 2) == 0)
                    || (entity.rank == 2
                            && (flags & 4) == 0))
                check = true;
            if (check && MathUtil.abs(x - entity.baseX) <= 90
                    && MathUtil.abs(y - entity.baseY) <= 90)
                return true;
        }
        return false;
    }

    /**
     * Always false when avoidPlayers is off or for a zone-hop task; otherwise any listed player
     * not done within 300 px on both axes blocks.
     */
    private boolean inHostileRange(int x, int y) {
        if (!Actor.avoidPlayers
                || this instanceof ZoneHopTask)
            return false;
        for (int i = 0; i < actorList.size(); i++) {
            Actor actor = (Actor) actorList.elementAt(i);
            if (isDone(actor))
                continue;
            int dy = MathUtil.abs(y - actor.y);
            if (MathUtil.abs(x - actor.x) <= 300
                    && dy <= 300)
                return true;
        }
        return false;
    }

    /**
     * Searches a box around (x, y): x ± (hitWidth + 10); y from y - hitHeight, minus 40 more for
     * profession types 0, 1, 3 and 5, down to y + hitHeight but no lower than y + 30. With
     * hitWidth 20 the box spans x - 30 to x + 30. Among mobs not in status 0 or 1, the smaller of
     * the larger axis gap wins, and ties keep the earlier mob. Returns null when none fits.
     */
    protected static Monster findEntityAt(int x, int y) {
        Monster best = null;
        Actor player = Actor.player();
        int minX = x - player.hitWidth() - 10;
        int maxX = x + player.hitWidth() + 10;
        int minY = y - player.hitHeight()
                - (player.profession.type == 0
                        || player.profession.type == 1
                        || player.profession.type == 3
                        || player.profession.type == 5
                                ? 40
                                : 0);
        int maxY = y + player.hitHeight();
        if (maxY > y + 30)
            maxY = y + 30;
        int bestDist = -1;
        for (int i = 0; i < Assets.mobs.size(); i++) {
            Monster entity = (Monster) Assets.mobs.elementAt(i);
            int dx = Math.abs(x - entity.x);
            int dy = Math.abs(y - entity.y);
            int dist = dx > dy ? dx : dy;
            if (minX <= entity.x && entity.x <= maxX
                    && minY <= entity.y
                    && entity.y <= maxY
                    && entity.status != 0
                    && entity.status != 1
                    && (bestDist == -1 || dist < bestDist)) {
                best = entity;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * Walks the patrol points (pointsX and pointsY share indices) from pointIndex. A point is
     * skipped when an unwanted elite or hostile player is near, when no mob is found there, or
     * when the mob has an unwanted elite near it. The method returns once a point passes every
     * check, or without a target when the walk wraps past the last point.
     */
    protected final void seekTarget(int flags, boolean mayChangeZone) {
        // An index outside the point list restarts the walk at the first point.
        if (FrameTiming.pointIndex < 0
                || FrameTiming.pointIndex >= FrameTiming.pointsX
                        .size())
            FrameTiming.pointIndex = 0;
        // The loop only ends by returning: either a usable point is found or the index wraps.
        while (true) {
            int x = ((Integer) FrameTiming.pointsX
                    .elementAt(FrameTiming.pointIndex)).intValue();
            int y = ((Integer) FrameTiming.pointsY
                    .elementAt(FrameTiming.pointIndex)).intValue();
            Monster m = findEntityAt(x, y);
            if (hasNearbyEnemy(flags, x, y)
                    || inHostileRange(x, y)
                    || m == null
                    || hasNearbyEnemy(flags, m.x, m.y)) {
                // A full pass over the points wraps to 0 and, if allowed, moves on to another
                // zone; the next call walks them again.
                if (++FrameTiming.pointIndex == FrameTiming.pointsX
                        .size()) {
                    FrameTiming.pointIndex = 0;
                    if (Actor.changeZoneWhenBlocked
                            && mayChangeZone)
                        moveToNextZone();
                    return;
                }
            } else {
                // prevX and prevY take the position before walking so that tick can return there
                // when blocked.
                prevX = Actor.player().x;
                prevY = Actor.player().y;
                Actor.moveTo(x, y);
                Actor.player().mobTarget = m;
                Controller.get().selectMob(m.id);
                Sleeper.sleep(100L);
                return;
            }
        }
    }

    /**
     * In patrol mode seekTarget does the choosing and the result is the mob nearest the player's
     * new position. Otherwise each live mob is filtered by type, rank mask, distance from another
     * player leading the party, and nearby enemies or hostile players.
     */
    protected Monster pickTarget(Actor self, int typeFilter,
            int flags, Actor leader, boolean mayChangeZone) {
        if (FrameTiming.usePoints
                && FrameTiming.pointsX.size() > 0) {
            seekTarget(flags, mayChangeZone);
            return findEntityAt(self.x, self.y);
        }
        int bestKey = -1;
        int bestBaseX = -1;
        int bestPriority = -1;
        Monster bestTarget = null;
        SyncVector mobs = Assets.mobs;
        Monster chosen = null;
        for (int i = 0; i < mobs.size(); i++) {
            Monster entity = (Monster) mobs.elementAt(i);
            // The 1000 px leader limit applies only when someone other than the player leads the
            // party.
            if (entity != null && entity.hp > 0 && entity.status != 0
                    && entity.status != 1 && matchesType(entity, typeFilter)
                    && flagsMatch(entity.rank, flags)
                    && (leader == null
                            || leader.id == Actor.player().id
                            || MathUtil.distance(entity.baseX, entity.baseY,
                                    leader.x, leader.y) <= 1000)
                    && !hasNearbyEnemy(flags, entity.x, entity.y)
                    && !inHostileRange(entity.x, entity.y)) {
                if (fixedTarget) {
                    // On maps 157 to 159 the first boss found ends the scan; other mobs there are
                    // never chosen.
                    if (targetMap != 157 && targetMap != 158 && targetMap != 159) {
                        // lowest rank first, then top-most, then left-most
                        if (bestKey == -1 || entity.rank < bestPriority
                                || entity.rank == bestPriority && (entity.baseY < bestKey
                                        || entity.baseY == bestKey && entity.baseX < bestBaseX)) {
                            bestPriority = entity.rank;
                            bestKey = entity.baseY;
                            bestBaseX = entity.baseX;
                            bestTarget = entity;
                        }
                    } else if (entity.isBoss) {
                        chosen = entity;
                        break;
                    }
                } else if (FrameTiming.huntRadius == -1
                        || MathUtil.distance(FrameTiming.centerX, FrameTiming.centerY,
                                entity.baseX, entity.baseY) <= FrameTiming.huntRadius) {
                    // Counts every live mob (status not 0 or 1) of the wanted type and rank within
                    // 100 px in x and 50 px in y, the candidate itself included.
                    int clusterSize = 0;
                    for (int j = 0; j < mobs.size(); j++) {
                        Monster neighbour = (Monster) mobs.elementAt(j);
                        if (neighbour != null && neighbour.hp > 0 && neighbour.status != 0
                                && neighbour.status != 1 && matchesType(neighbour, typeFilter)
                                && flagsMatch(neighbour.rank, flags)
                                && MathUtil.abs(neighbour.x - entity.x) <= 100
                                && MathUtil.abs(neighbour.y - entity.y) <= 50) {
                            clusterSize++;
                        }
                    }
                    // The count is capped at the active skill's target limit, if there is an
                    // active skill, so crowds larger than one cast can hit rank equal.
                    if (activeSkill != null && clusterSize > activeSkill.baseRange) {
                        clusterSize = activeSkill.baseRange;
                    }
                    // rank in the high bits, crowd size in the low four bits
                    int priority = entity.rank << 4 | clusterSize & 0xf;
                    // Distance is measured from the leader when another player leads, otherwise
                    // from the player.
                    int distance = leader != null && leader.id != Actor.player().id
                            ? MathUtil.distance(leader.x, leader.y, entity.baseX, entity.baseY)
                            : MathUtil.distance(self.x, self.y, entity.baseX, entity.baseY);
                    // Higher priority wins and equal priority goes to the closer mob: rank 1 with
                    // 3 neighbours gives 19, which beats rank 0 with 5 neighbours, which gives 5.
                    if (priority > bestPriority || priority == bestPriority && distance < bestKey) {
                        bestPriority = priority;
                        bestKey = distance;
                        bestTarget = entity;
                    }
                }
            }
        }
        // bestKey holds baseY in fixed-target mode and a distance otherwise; the boss chosen on
        // maps 157 to 159 takes precedence over bestTarget.
        if (chosen == null) {
            chosen = bestTarget;
        }
        if (chosen != null) {
            lockTarget(chosen);
            return chosen;
        }
        // With nothing to fight for more than 1 s and no loot worth picking, a fixed-target task
        // moves on to the map's next map if it has one, and clears lastX and lastY. Other
        // tasks move to another zone, but only when allowed to.
        if (System.currentTimeMillis() - lastActionTime > 1000L && !hasLootToPick()) {
            if (fixedTarget) {
                int nextMap;
                if ((nextMap = Game.nextMapOf(Game.mapId)) >= 0) {
                    targetMap = nextMap;
                }
                lastY = -1;
                lastX = -1;
                Sleeper.sleep(500L);
            } else if (mayChangeZone && Actor.changeZoneWhenBlocked) {
                moveToNextZone();
            }
        }
        return null;
    }

    /**
     * Returns the first player in Assets.players that is alive, not near an unwanted elite or
     * hostile player, not ignored, and an enemy by Bot.isEnemy. At player level 15 or more the
     * candidate must also be in PK mode 1 or opposing the player. Returns null when none
     * qualifies.
     */
    protected final Actor findAttackable(Actor self, int actorAttackFlags) {
        for (int i = 0; i < Assets.players.size(); i++) {
            Actor actor = (Actor) Assets.players.elementAt(i);
            if (actor == null
                    || isDone(actor)
                    || hasNearbyEnemy(actorAttackFlags, actor.x, actor.y)
                    || inHostileRange(actor.x, actor.y)
                    || FrameTiming.isIgnored(actor.name)
                    || !Bot.isEnemy(actor.name)
                    || (actor.pkMode != 1
                            && actor.opponentId != self.id
                            && self.level >= 15))
                continue;
            return actor;
        }
        return null;
    }

    /**
     * Uses the same box as findEntityAt, but the 40 px extension for profession types 0, 1, 3 and
     * 5 applies below as well as above, and there is no 30 px cap. The closest attackable,
     * non-ignored player is stored as self's character target, and so is null when none qualifies.
     */
    protected static Actor findNearestActor(Actor self) {
        int y = self.y;
        int x = self.x;
        Actor bestActor = null;
        Actor player = Actor.player();
        int minX = x - player.hitWidth() - 10;
        int maxX = x + player.hitWidth() + 10;
        int minY = y - player.hitHeight()
                - (player.profession.type == 0 || player.profession.type == 1
                        || player.profession.type == 3 || player.profession.type == 5 ? 40 : 0);
        int maxY = y + player.hitHeight()
                + (player.profession.type == 0 || player.profession.type == 1
                        || player.profession.type == 3 || player.profession.type == 5 ? 40 : 0);
        int bestDist = -1;
        for (int i = 0; i < Assets.players.size(); i++) {
            Actor actor = (Actor) Assets.players.elementAt(i);
            int dx = Math.abs(x - actor.x);
            int dy = Math.abs(y - actor.y);
            int dist = dx > dy ? dx : dy;
            if (actor != null && minX <= actor.x && actor.x <= maxX
                    && minY <= actor.y && actor.y <= maxY
                    && !isDone(actor) && canAttack(player, actor)
                    && !FrameTiming.isIgnored(actor.name)
                    && (bestDist == -1 || dist < bestDist)) {
                bestActor = actor;
                bestDist = dist;
            }
        }
        self.charTarget = bestActor;
        return bestActor;
    }

    /**
     * Returns at once while hasPendingEffect holds. Zones may change outside party mode, with no
     * leader name, or when the player is the named leader and the whole party is present.
     */
    protected final void tick(int typeFilter, int flags) {
        Actor player = Actor.player();
        if (hasPendingEffect()) {
            return;
        }
        Actor leader = autoTarget && Assets.party.size() > 0
                ? ((RemotePlayer) Assets.party.firstElement()).actor
                : null;
        boolean mayChangeZone = !autoTarget || FrameTiming.leaderName == null
                || player.name.equals(FrameTiming.leaderName) && ThreadGate.allPartyPresent();
        Monster cetTarget = player.mobTarget;
        Actor hostile = player.charTarget;
        // With player attacks on, a missing, ignored, or neither-enemy-nor-attackable player
        // target is replaced by findAttackable, or else by the nearest attackable player.
        if (FrameTiming.attackPlayers
                && (hostile == null || FrameTiming.isIgnored(hostile.name)
                        || !Bot.isEnemy(hostile.name) && !canAttack(player, hostile))
                && (hostile = findAttackable(player, flags)) == null) {
            hostile = findNearestActor(player);
        }
        boolean enemyTarget = hostile != null && Bot.isEnemy(hostile.name);
        // Once no player target remains, the PK mode this task forced is set back to 0.
        if (hostile == null && forcedRetreat) {
            Controller.get().setPkMode(0);
            forcedRetreat = false;
        }
        // At level 5 or more with player attacks on, item 257 is used at most once every 5 s if
        // held.
        if (FrameTiming.attackPlayers && player.level >= 5
                && System.currentTimeMillis() - lastCheckTime > 5000L) {
            ItemSlot item;
            if ((item = Actor.findItem(257)) != null && item.template.id == 257) {
                Controller.get().useItem(item.slot);
            }
            lastCheckTime = System.currentTimeMillis();
        }
        // Right after reset the patrol walk starts before any fighting, and the tick ends there.
        if (FrameTiming.usePoints && FrameTiming.pointsX.size() > 0 && FrameTiming.pointIndex < 0) {
            seekTarget(flags, mayChangeZone);
            return;
        }
        boolean blocked = false;
        // A nearby unwanted elite or hostile player, around the player or the current mob, shows a
        // message. It then changes zone if allowed; otherwise the mob target is dropped and the
        // tick continues as blocked.
        if (hasNearbyEnemy(flags, player.x, player.y)
                || inHostileRange(player.x, player.y)
                || cetTarget != null && hasNearbyEnemy(flags, cetTarget.x, cetTarget.y)) {
            Assets.showMessage("N\u00e9");
            if (Actor.changeZoneWhenBlocked && mayChangeZone) {
                moveToNextZone();
                return;
            }
            blocked = true;
            cetTarget = null;
        }
        // A target that is gone, no longer matches, or has gone 5 s without an attack is replaced
        // by pickTarget.
        if (cetTarget == null || cetTarget.status == 0 || !matchesType(cetTarget, typeFilter)
                || !flagsMatch(cetTarget.rank, flags)
                || System.currentTimeMillis() - lastActionTime > 5000L) {
            cetTarget = pickTarget(player, typeFilter, flags, leader, mayChangeZone);
        }
        // When blocked with nothing to fight, the player walks back to the earlier position saved
        // in prevX and prevY.
        if (cetTarget == null && blocked && prevX > 0 && prevY > 0) {
            Actor.moveTo(prevX, prevY);
        }
        // a healer revives dead party members first
        if (Actor.reviveParty && Assets.party.size() > 0 && player.profession.type == 6 && player.hp > 0) {
            // Only the first skill of kind 4 is considered; if it is cooling down the search
            // stops. Otherwise the first dead party member other than the player is approached to
            // within 50 px and selected, the cast is recorded, and the tick ends.
            for (int i = 0; i < player.skills.size(); i++) {
                Skill skill;
                if ((skill = (Skill) player.skills.elementAt(i)) != null && skill.def.kind == 4) {
                    if (!skill.isCoolingDown()) {
                        for (int j = 0; j < Assets.party.size(); j++) {
                            RemotePlayer member;
                            if ((member = (RemotePlayer) Assets.party.elementAt(j)).playerId != player.id
                                    && member.actor != null && member.actor.hp <= 0) {
                                Actor dead = member.actor;
                                if (Math.abs(player.x - dead.x) > 50 || Math.abs(player.y - dead.y) > 50) {
                                    Actor.moveTo(dead.x, dead.y);
                                }
                                Sleeper.sleep(500L);
                                Controller.get().selectPlayer(member.playerId);
                                skill.startTime = System.currentTimeMillis();
                                skill.flashing = true;
                                player.showSkillEffect(Assets.skillEffects[skill.def.id], 0);
                                Sleeper.sleep(1000L);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // The first listed elite that is alive, clear of unwanted elites and hostile players, and
        // of a wanted rank replaces an empty or rank-0 target. Rank 1 is wanted through mask bit 2
        // and rank 2 through bit 4.
        if (Actor.preferElites && !fixedTarget
                && (cetTarget == null || cetTarget.rank == 0 && (flags & 6) != 0)) {
            boolean wantRankOne = (flags & 2) != 0;
            boolean wantRankTwo = (flags & 4) != 0;
            for (int i = 0; i < entityList.size(); i++) {
                Monster entity;
                if ((entity = (Monster) entityList.elementAt(i)).hp > 0 && entity.status != 0
                        && entity.status != 1
                        && !hasNearbyEnemy(flags, entity.x, entity.y)
                        && !inHostileRange(entity.x, entity.y)
                        && matchesType(entity, typeFilter)
                        && (wantRankOne && entity.rank == 1 || wantRankTwo && entity.rank == 2)) {
                    cetTarget = entity;
                    lockTarget(entity);
                    break;
                }
            }
        }
        if (activeSkill != null) {
            Skill skill;
            // While the active skill cools down and buffs are allowed, the first skill within 300
            // ms of its cooldown end that passes the checks below is used instead; continue
            // rejects a candidate, and break usable accepts it.
            if ((skill = activeSkill).isCoolingDown() && (Actor.useBuffs || this instanceof BuffTask)) {
                for (int i = 0; i < player.skills.size(); i++) {
                    Skill candidate;
                    if ((candidate = (Skill) player.skills.elementAt(i)) != null
                            && System.currentTimeMillis() - candidate.startTime >= candidate.duration - 300L) {
                        usable: {
                            // A self buff needs: mount skills 67 to 72 only with useMount and no
                            // mount; skill 31 only with useSkill31; skill 15 only without the HP
                            // threshold or below it in combat mode; skill 6 only in combat mode.
                            // It is accepted when no matching effect (for skill 58, any kind-7
                            // effect) has 2 s or more left.
                            if (candidate.def.kind == 2) {
                                if ((player.mount == null && Actor.useMount
                                        || candidate.def.id < 67 || candidate.def.id > 72)
                                        && (Actor.useSkill31 || candidate.def.id != 31)
                                        && (candidate.def.id != 15 || !Actor.hpThresholdEnabled
                                                || player.hp < player.maxHp * Actor.hpThresholdPercent / 100
                                                        && player.combatMode)
                                        && (candidate.def.id != 6 || player.combatMode)) {
                                    int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
                                    int j = 0;
                                    // a buff is only worth casting when its effect is not already running
                                    while (true) {
                                        if (j >= player.effects.size()) {
                                            break usable;
                                        }
                                        ActiveEffect effect;
                                        if ((effect = (ActiveEffect) player.effects.elementAt(j)) != null
                                                && (effect.template.id == candidate.def.effectId
                                                        || candidate.def.id == 58 && effect.template.kind == 7)
                                                && effect.duration - (nowSeconds - effect.startSecond) >= 2) {
                                            break;
                                        }
                                        j++;
                                    }
                                }
                                continue;
                            }
                            // Against a rank-0 target above half HP, every candidate passes except
                            // skill 4, which is rejected unless the HP threshold is on and the
                            // player is below it. Otherwise only skills 7, 16, 25, 34 and 43 can
                            // pass, and only with a target that is not rank 0 under half HP.
                            // Skills 7 and 16 also need the target without the first mark, 25 and
                            // 34 with the second mark, and 43 with the third mark.
                            if (candidate.def.kind == 3 && cetTarget != null && cetTarget.rank == 0
                                    && cetTarget.hp > cetTarget.maxHp / 2
                                    ? candidate.def.id == 4 && (!Actor.hpThresholdEnabled
                                            || player.hp >= player.maxHp * Actor.hpThresholdPercent / 100)
                                    : candidate.def.id != 7 && candidate.def.id != 16
                                            && candidate.def.id != 25 && candidate.def.id != 34
                                            && candidate.def.id != 43 || cetTarget == null
                                            || cetTarget.rank == 0 && cetTarget.hp < cetTarget.maxHp / 2
                                            || (candidate.def.id == 7 || candidate.def.id == 16)
                                                    && cetTarget.hasFirstMark
                                            || (candidate.def.id == 25 || candidate.def.id == 34)
                                                    && !cetTarget.hasSecondMark
                                            || candidate.def.id == 43 && !cetTarget.hasThirdMark) {
                                continue;
                            }
                        }
                        // The accepted candidate replaces the active skill for this tick after a
                        // 500 ms pause; if none passes, the active skill is used.
                        skill = candidate;
                        Sleeper.sleep(500L);
                        break;
                    }
                }
            }
            Controller.get().selectSkill(skill.def.id);
            // Kind-2 skills are cast on the player; the other branches attack a player or a mob.
            if (skill.def.kind == 2) {
                Controller.get().castSelf();
            } else if (FrameTiming.attackPlayers && hostile != null && !isDone(hostile)
                    && (enemyTarget || canAttack(player, hostile))) {
                if (enemyTarget) {
                    // For kind 1 or 3 the player walks toward an enemy more than baseValue + 30 px
                    // away on x or baseCost + 30 px on y, at most once per 1.5 s. PK mode 3 is
                    // forced when the enemy is neither opposing the player nor in mode 3.
                    if ((skill.def.kind == 1 || skill.def.kind == 3)
                            && (MathUtil.abs(player.x - hostile.x) > skill.baseValue + 30
                                    || MathUtil.abs(player.y - hostile.y) > skill.baseCost + 30)
                            && System.currentTimeMillis() - lastMoveTime > 1500L) {
                        goTo(hostile);
                        lastMoveTime = System.currentTimeMillis();
                    }
                    if (hostile.opponentId != player.id && hostile.pkMode != 3) {
                        forcedRetreat = true;
                        Controller.get().setPkMode(3);
                    }
                }
                // Targets start with the hostile player and are filled with other attackable,
                // non-ignored players, then matching mobs, inside baseValue by baseCost of it.
                // With baseRange 3 the hostile plus two more are sent.
                int rangeX = skill.baseValue;
                int rangeY = skill.baseCost;
                entityTargets.removeAllElements();
                actorTargets.removeAllElements();
                actorTargets.addElement(hostile);
                for (int i = 0; i < Assets.players.size()
                        && entityTargets.size() + actorTargets.size() < skill.baseRange; i++) {
                    Actor other;
                    if ((other = (Actor) Assets.players.elementAt(i)).hp > 0 && other.state != 14
                            && other.state != 5 && other.state != 15
                            && !other.equals(hostile) && (other.pkMode == 3 || player.pkMode == 3
                                    || other.pkMode == 1 && player.pkMode == 1
                                    || player.opponentId >= 0 && player.opponentId == other.id
                                    || player.rivalId >= 0 && player.rivalId == other.id
                                    || other.opponentId == player.id)
                            && !FrameTiming.isIgnored(other.name) && hostile.x - rangeX <= other.x
                            && other.x <= hostile.x + rangeX && hostile.y - rangeY <= other.y
                            && other.y <= hostile.y + rangeY) {
                        actorTargets.addElement(other);
                    }
                }
                for (int i = 0; i < Assets.mobs.size()
                        && entityTargets.size() + actorTargets.size() < skill.baseRange; i++) {
                    Monster mob;
                    if ((mob = (Monster) Assets.mobs.elementAt(i)).hp > 0 && mob.status != 0 && mob.status != 1
                            && hostile.x - rangeX <= mob.x && mob.x <= hostile.x + rangeX
                            && hostile.y - rangeY <= mob.y && mob.y <= hostile.y + rangeY
                            && flagsMatch(mob.rank, flags) && (typeFilter == -1 || mob.templateId == typeFilter)) {
                        entityTargets.addElement(mob);
                    }
                }
                Controller.get().attack(entityTargets, actorTargets, 2);
            } else {
                // Without a matching mob target the tick ends without attacking.
                if (cetTarget == null || typeFilter != -1 && cetTarget.templateId != typeFilter
                        || !flagsMatch(cetTarget.rank, flags)) {
                    return;
                }
                // A kind-1 or kind-3 skill more than 30 px beyond its reach from the target's base
                // clears mobTarget, so the next tick chooses again.
                if ((skill.def.kind == 1 || skill.def.kind == 3)
                        && (MathUtil.abs(player.x - cetTarget.baseX) > skill.baseValue + 30
                                || MathUtil.abs(player.y - cetTarget.baseY) > skill.baseCost + 30)) {
                    player.mobTarget = null;
                    return;
                }
                int rangeX = skill.baseValue;
                int rangeY = skill.baseCost;
                entityTargets.removeAllElements();
                actorTargets.removeAllElements();
                entityTargets.addElement(cetTarget);
                // Extra mobs must be within 100 px on x and 50 px on y of the target's base, then
                // attackable players within the skill box around the target, up to baseRange
                // targets in total.
                for (int i = 0; i < Assets.mobs.size()
                        && entityTargets.size() + actorTargets.size() < skill.baseRange; i++) {
                    Monster mob;
                    if ((mob = (Monster) Assets.mobs.elementAt(i)).hp > 0 && mob.status != 0 && mob.status != 1
                            && !mob.equals(cetTarget) && cetTarget.baseX - 100 <= mob.baseX
                            && mob.baseX <= cetTarget.baseX + 100 && cetTarget.baseY - 50 <= mob.baseY
                            && mob.baseY <= cetTarget.baseY + 50 && flagsMatch(mob.rank, flags)
                            && (typeFilter == -1 || mob.templateId == typeFilter)) {
                        entityTargets.addElement(mob);
                    }
                }
                for (int i = 0; i < Assets.players.size()
                        && entityTargets.size() + actorTargets.size() < skill.baseRange; i++) {
                    Actor other;
                    if ((other = (Actor) Assets.players.elementAt(i)).hp > 0 && other.state != 14
                            && other.state != 5 && other.state != 15
                            && (other.pkMode == 3 || player.pkMode == 3
                                    || other.pkMode == 1 && player.pkMode == 1
                                    || player.opponentId >= 0 && player.opponentId == other.id
                                    || player.rivalId >= 0 && player.rivalId == other.id
                                    || other.opponentId == player.id)
                            && !FrameTiming.isIgnored(other.name) && cetTarget.x - rangeX <= other.x
                            && other.x <= cetTarget.x + rangeX && cetTarget.y - rangeY <= other.y
                            && other.y <= cetTarget.y + rangeY) {
                        actorTargets.addElement(other);
                    }
                }
                Controller.get().attack(entityTargets, actorTargets, 1);
            }
            // Once a full cooldown has passed, the cast is recorded and shown unless skill effects
            // are hidden.
            if (System.currentTimeMillis() - skill.startTime >= skill.duration) {
                skill.startTime = System.currentTimeMillis();
                skill.flashing = true;
                if (!FrameTiming.hideSkillEffects) {
                    player.showSkillEffect(Assets.skillEffects[skill.def.id], 0);
                }
            }
            lastActionTime = System.currentTimeMillis();
            // Skill 15 is followed by an extra 2 s pause before the next step.
            if (skill.def.id == 15) {
                Sleeper.sleep(2000L);
            }
        }
    }

    /**
     * Never true for zone-hop tasks or with looting disabled. An item counts when it is unpicked
     * and is item 218 for profession type 1, of type 19, or wanted by shouldPick with more than
     * two free bag slots or a held stack. It must also be within lootRadius (negative means any
     * distance), and its drop point must be clear of hostile players.
     */
    protected boolean hasLootToPick() {
        if (!(this instanceof ZoneHopTask) && !FrameTiming.disableLoot) {
            Actor player = Actor.player();
            int radius = FrameTiming.lootRadius < 0 ? -1 : FrameTiming.lootRadius;
            for (int i = 0; i < Assets.items.size(); i++) {
                GroundItem item;
                if (!(item = (GroundItem) Assets.items.elementAt(i)).picked
                        && (player.profession.type == 1 && item.template.id == 218
                                || item.template.type == 19
                                || FrameTiming.shouldPick(item.template) && (Actor.freeBagSlots() > 2
                                        || item.template.stackable && Actor.hasItem(item.template.id)))
                        && (radius < 0 || MathUtil.distance(player.x, player.y, item.x, item.y) < radius)
                        && !inHostileRange(item.dropX, item.dropY)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Picks up the items worth fetching; itemId is one more item wanted, -1 for none.
     */
    protected final void pickUpLoot(int itemId) {
        // Builds lootItems with rules close to hasLootToPick, but also skips items near unwanted
        // elites and accepts itemId; the rank mask comes from the player's hunt settings. Nothing
        // happens while a pending effect holds.
        if (!FrameTiming.disableLoot) {
            Actor player = Actor.player();
            if (!hasPendingEffect()) {
                lootItems.removeAllElements();
                int flags = flagsFor(Actor.huntNormal,
                        Actor.huntElite, Actor.huntBoss);
                for (int i = 0; i < Assets.items.size(); i++) {
                    GroundItem item = (GroundItem) Assets.items.elementAt(i);
                    if (!item.picked
                            && (player.profession.type == 1 && item.template.id == 218
                                    || (FrameTiming.shouldPick(item.template)
                                            || item.template.id == itemId)
                                            && (Actor.freeBagSlots() > 2
                                                    || item.template.type == 19
                                                    || item.template.stackable
                                                            && Actor.hasItem(item.template.id)))
                            && !hasNearbyEnemy(flags,
                                    item.x, item.y)
                            && !inHostileRange(item.x, item.y)
                            && (FrameTiming.lootRadius < 0
                                    || MathUtil.distance(player.x,
                                            player.y, item.x, item.y) < FrameTiming.lootRadius))
                        lootItems.addElement(item);
                }
                if (lootItems.size() > 0) {
                    int savedX = player.x;
                    int savedY = player.y;
                    Monster savedTarget = player.mobTarget;
                    int i = 0;
                    // Each item gets up to four pickup requests, stopping early when probeShort
                    // returns true. A hostile player nearby or the player's death abandons the
                    // rest of the list.
                    pickLoop: while (i < lootItems.size()) {
                        GroundItem item = (GroundItem) lootItems.elementAt(i);
                        Actor.moveTo(item.x,
                                Game.groundY(item.x, item.y));
                        player.itemTarget = item;
                        int attempt = 0;
                        while (attempt < 4 && item.status != 2 && !item.picked) {
                            Controller.get().pickUp(item.id);
                            if (ThreadGate.probeShort())
                                break;
                            if (inHostileRange(player.x, player.y)
                                    || player.hp <= 0)
                                break pickLoop;
                            attempt++;
                        }
                        // The item is marked picked after its attempts whether or not they worked,
                        // so later scans skip it.
                        item.picked = true;
                        item.pickTime = System.currentTimeMillis();
                        i++;
                    }
                    // The starting position and mob target are restored after the loop, also when
                    // it was abandoned.
                    Actor.moveTo(savedX, savedY);
                    player.mobTarget = savedTarget;
                }
            }
        }
    }

    /**
     * Away from map 22 this travels there, with zone -2 keeping the current zone. On map 22, a
     * player without a mount casts the first ready skill from 67 to 72; with a mount, menu 12 is
     * opened.
     */
    protected final void recover() {
        if (Game.mapId != 22) {
            travel(22, -2, -1, -1);
        } else {
            Actor player = Actor.player();
            if (player.mount == null) {
                for (int i = 0; i < player.skills.size(); i++) {
                    Skill skill;
                    if ((skill = (Skill) player.skills
                            .elementAt(i)) != null && !skill.isCoolingDown()
                            && skill.def.id >= 67
                            && skill.def.id <= 72) {
                        Controller.get().selectSkill(skill.def.id);
                        Controller.get().castSelf();
                        ThreadGate.pauseMenu();
                        break;
                    }
                }
                Sleeper.sleep(200L);
            } else {
                Assets.openMenu(12, 3, 0);
                ThreadGate.pauseMenu();
            }
        }
    }

    /**
     * Only in combat mode with HP below maximum: any active effect of kind 12 makes tick and
     * pickUpLoot skip their work.
     */
    protected static boolean hasPendingEffect() {
        Actor player = Actor.player();
        if (player.combatMode
                && player.hp < player.maxHp) {
            for (int i = 0; i < player.effects.size(); i++) {
                ActiveEffect effect;
                if ((effect = (ActiveEffect) player.effects
                        .elementAt(i)) != null
                        && effect.template.kind == 12)
                    return true;
            }
        }
        return false;
    }

    /**
     * One step of the concrete task, built from the helpers above.
     */
    protected abstract void runStep();

    @Override
    public String toString() {
        return "";
    }

    /**
     * Creates the shared lists empty and clears the respawn wait; the static block calls this
     * through initClass.
     */
    public static void initStatics() {
        entityList = new SyncVector();
        actorList = new SyncVector();
        defaultParam = 0;
        respawnWaiting = false;
        respawnStart = -1L;
        entityTargets = new SyncVector();
        actorTargets = new SyncVector();
        lootItems = new SyncVector();
    }

    /**
     * Sets the shared statics back to defaults and the lists to null, so static methods that touch
     * the lists throw NullPointerException until initStatics runs again.
     */
    public static void releaseStatics() {
        useAltAttack = false;
        activeSkill = null;
        respawnPending = false;
        entityList = null;
        actorList = null;
        defaultParam = 0;
        respawnWaiting = false;
        respawnStart = 0L;
        entityTargets = null;
        actorTargets = null;
        lootItems = null;
    }

    /**
     * Sets the settings level, then creates the shared lists.
     */
    public static void initClass() {
        GameSettings.setLevel(2);
        initStatics();
    }

    /**
     * Sets the same fields as releaseStatics to the same values.
     */
    public static void clearStatics() {
        useAltAttack = false;
        activeSkill = null;
        respawnPending = false;
        entityList = null;
        actorList = null;
        defaultParam = 0;
        respawnWaiting = false;
        respawnStart = 0L;
        entityTargets = null;
        actorTargets = null;
        lootItems = null;
    }
}
