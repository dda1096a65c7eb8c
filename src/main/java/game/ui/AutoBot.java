/*
 * Runs automatic hunting for the local player: static methods keep shared lists of tracked mobs
 * and hostile players, and instance methods pick zones, targets, skills and loot when a subclass's
 * performAction calls them. updateCombat is the main path: it picks a player focus, dodges threats
 * by switching zones, calls findBestTarget (which may scan fixed points through scanCandidates),
 * may revive a party member, then picks a skill and sends a target set through BotController.
 * handleInput, cycleZone and nextZone move the player between zones with BotController.attackAt,
 * and collectItems walks to ground items and back. State is shared through static fields and
 * GameState; resetState loads equippedSkill, and while that is null updateCombat does no skill
 * work.
 */
package game.ui;

/**
 * Abstract base for the auto-play bots, which implement performAction. The static lists are shared
 * by all bots and exist only between initLists and resetLists or clearStatics. Static methods
 * that touch them fail while they are null.
 */
public abstract class AutoBot {

    public boolean pvpActive;
    public int skillId;
    public int zoneIndex;
    public boolean blocked;
    public int lastX;
    public int lastY;
    /**
     * Position before the last move to a target; updateCombat walks back here when a dodge found
     * no new target.
     */
    private int prevTargetX;
    private int prevTargetY;
    public int attackSpeed;
    public long skillDelay;
    public long startTime;
    public AutoBot nextBot;
    public static boolean boostActive;
    public static Skill equippedSkill;
    public static boolean moving;
    /**
     * Mobs registered by addTarget; isThreatened removes entries whose phase is 0, whose hp is
     * gone or whose status is 0.
     */
    public static SynchronizedVector targetList;
    /**
     * Players registered by addEnemy; isNearEnemyPlayer checks them within 300 on both axes.
     */
    private static SynchronizedVector enemyList;
    /**
     * Used as the zone argument when handleInput replaces a critical action with action 23.
     */
    public static int attackMode;
    private static boolean waitingRevive;
    private static long reviveWaitStart;
    /**
     * Filled by updateCombat with the mobs and players of the current attack, and read back by
     * sendTargetsUpdate.
     */
    public static SynchronizedVector objectTargets;
    public static SynchronizedVector playerTargets;
    /**
     * Stamped each time updateCombat selects a skill; findBestTarget waits 1 second after it
     * before idling or switching zones, and updateCombat forces a new search after 5 seconds.
     */
    protected long lastSearchTime = 0L;
    /**
     * Limits moveToPlayer calls on a friendly focus to one per 1.5 seconds.
     */
    protected long lastLureTime = 0L;
    /**
     * Limits use of item 257 to one try per 5 seconds, stamped even when the item is missing.
     */
    protected long lastBuffTime = 0L;
    /**
     * Set whenever tactic 3 is chosen, and cleared with tactic 0 once updateCombat finds no player
     * focus.
     */
    protected boolean fleeing = false;
    private static SynchronizedVector pickupList;

    static {
        // Runs once at class load; initStatics then calls Config.setMode(2), so that call comes
        // after this one.
        Config.setMode(44);
        initStatics();
    }

    /**
     * Only bosses, or mobs with nonzero status, phase other than 3 and maxHp different from the
     * owner's level, are considered. A phase 0 non-boss is classed by maxHp: with owner level 20,
     * maxHp 200 gives phase 1, maxHp 2000 or typeId 89 gives phase 2, and maxHp 500 is dropped
     * without being added.
     */
    public static void addTarget(Mob mob) {
        if(mob.boss || mob.status != 0 && mob.phase != 3 && mob.maxHp != mob.getOwner().level) {
            if(!mob.boss && mob.phase == 0) {
                if(mob.maxHp == 10 * mob.getOwner().level) {
                    mob.phase = 1;
                } else {
                    if(mob.maxHp != 100 * mob.getOwner().level && mob.typeId != 89) {
                        return;
                    }

                    mob.phase = 2;
                }
            }

            // A mob already in the list is not added twice.
            if(!targetList.contains(mob)) {
                targetList.addElement(mob);
            }

        }
    }

    public static void clearTargets() {
        targetList.removeAllElements();
    }

    /**
     * Keeps the list in step with each player's state: a listed player is removed once it has
     * neither mode 3 nor our id as partyId, and an unlisted one is added when it has either. The
     * local player is never listed.
     */
    public static void addEnemy(Player player) {
        if(player != Player.get()) {
            if(enemyList.contains(player)) {
                if(player.mode != 3 && player.partyId != Player.get().id) {
                    enemyList.removeElement(player);
                }
            } else if(player.mode == 3 || player.partyId == Player.get().id) {
                enemyList.addElement(player);
                // The alert fires only when the player is first added and is within 300 of us on
                // both axes.
                if(ThreadGate.enemyAlert && TrigMath.abs(Player.get().x - player.x) <= 300 && TrigMath.abs(Player.get().y - player.y) <= 300) {
                    ThreadGate.onEnemyNear();
                }
            }
        }

    }

    public static void clearEnemies() {
        enemyList.removeAllElements();
    }

    /**
     * Snapshots the player's speed, cooldown, boost and weapon into the bot; the weapon becomes
     * equippedSkill, which updateCombat needs for any skill work.
     */
    public void resetState() {
        this.skillId = -1;
        this.zoneIndex = -1;
        this.blocked = false;
        this.nextBot = null;
        this.attackSpeed = Player.get().speed;
        this.skillDelay = Player.get().cooldownEnd;
        this.startTime = System.currentTimeMillis();
        this.pvpActive = false;
        // -1 makes updateCombat call scanCandidates on its next run when scan mode has points.
        GameState.listIndex = -1;
        GameState.cycleIndex = 0;
        boostActive = Player.get().boosted;
        equippedSkill = Player.get().weapon;
        this.resetTimers();
    }

    protected void resetTimers() {
        moving = false;
        GameState.lastScanTime = System.currentTimeMillis();
    }

    protected static boolean isInactive(Player player) {
        return player.hp <= 0 || player.state == 14 || player.state == 5;
    }

    protected static boolean isPlayerInactive() {
        return isInactive(Player.get());
    }

    /**
     * The body runs when the action is in 139 to 148 or the game state is outside that range; a
     * state inside the range with an action outside it goes to waitForRespawn instead.
     */
    protected final void handleInput(int action, int arg, int x, int y) {
        if(action >= 139 && action <= 148 || Game.state < 139 || Game.state > 148) {
            // While comboCount is above 0, a critical action is replaced by action 23 toward
            // attackMode with no point to walk to, and non-mode-3 players also switch to fleeing
            // with tactic 3.
            if(Game.isCritical(action) && Player.get().comboCount > 0) {
                action = 23;
                arg = attackMode;
                y = -1;
                x = -1;
                if(Player.get().mode != 3) {
                    this.fleeing = true;
                    BotController.get().setTactic(3);
                }
            }

            // When the game is not yet in the wanted state and cannot switch, the call gives up;
            // critical actions wait 2 seconds first.
            if(Game.state != action) {
                if(!Game.canUse(action)) {
                    if(Game.isCritical(action)) {
                        Sleeper.sleep(2000L);
                    }

                    return;
                }

                Sleeper.sleep(100L);
            }

            // -1 means pick a zone: the first entry of the cycle list when cycling, otherwise
            // cycleZone(-1), which wraps to the last zone and so moves on to zone 0 in the plain
            // order. -2, as passed by reviveOrRespawn, changes no zone.
            if(arg == -1) {
                if(GameState.cycling) {
                    int[] cycle = GameState.cycleList;
                    GameState.cycleIndex = 0;
                    this.zoneIndex = cycle[0];
                    moveToAttackPoint(this.zoneIndex);
                } else {
                    this.cycleZone(arg);
                }
            } else if(arg >= 0) {
                moveToAttackPoint(arg);
            }

            // Only positive coordinates count; melee bots lock the nearest mob at the point, while
            // RangeBot and MageBot only walk there.
            if(x > 0 && y > 0) {
                if(!(this instanceof RangeBot) && !(this instanceof MageBot)) {
                    this.selectTargetObject(findNearestObject(x, y));
                } else {
                    Player.walkTo(x, y);
                }
            }
        } else {
            waitForRespawn();
        }

    }

    /**
     * Without item 37 or 35, the player steps 400 sideways away from creature 13 when it is within
     * 400 on both axes, then advances; with either item it walks to ground level. It then polls
     * every 100 ms for up to 5 seconds while hp stays above 0.
     */
    protected static void waitForRespawn() {
        Player self = Player.get();
        if(!Player.hasItem(37) && !Player.hasItem(35)) {
            Creature creature;
            if((creature = Assets.findCreature(13)) != null && Math.abs(creature.x - self.x) <= 400 && Math.abs(creature.y - self.y) <= 400) {
                Player.walkTo(creature.x > 400 ? creature.x - 400 : creature.x + 400, creature.y);
            }

            BotController.get().advance();
        } else {
            Player.walkTo(self.x, Game.groundY);
        }

        long start = System.currentTimeMillis();

        while(self.hp > 0 && System.currentTimeMillis() - start < 5000L) {
            Sleeper.sleep(100L);
        }

    }

    /**
     * With checkRevive, the reset is put off while a living party member in pose 6 is present, and
     * for 2 seconds after that is first seen; the next call after the 2 seconds goes ahead.
     */
    protected static void handleDeath(boolean checkRevive) {
        Player self = Player.get();
        if(checkRevive) {
            if(waitingRevive) {
                if(System.currentTimeMillis() - reviveWaitStart < 2000L) {
                    return;
                }

                waitingRevive = false;
            } else if(Player.partyActive && Assets.partyMembers.size() > 0) {
                for(int idx = 0; idx < Assets.partyMembers.size(); ++idx) {
                    PartyMember member;
                    if((member = (PartyMember)Assets.partyMembers.elementAt(idx)).playerId != self.id && member.player != null && member.player.hp > 0 && member.player.pose == 6) {
                        Assets.showMessage("Chờ hồi sinh!");
                        reviveWaitStart = System.currentTimeMillis();
                        waitingRevive = true;
                        return;
                    }
                }
            }
        }

        targetList.removeAllElements();
        moving = false;
        // ready is true only for the duration of cancelAll.
        ThreadGate.ready = true;
        BotController.get().cancelAll();
        ThreadGate.ready = false;
    }

    /**
     * Does nothing when already in the zone. Next to creature 13 (not in state 15), the player
     * walks to it if more than 22 away and index stays -1; otherwise the move needs state 99, 103
     * or 134 to 137 and item 37 or 35, whose slot is passed to attackAt.
     */
    protected static void moveToAttackPoint(int zone) {
        if(Game.zone != zone) {
            Creature creature = Assets.findCreature(13);
            int index = -1;
            if(creature != null && creature.state != 15) {
                if(Math.abs(creature.x - Player.get().x) > 22 || Math.abs(creature.y - Player.get().y) > 22) {
                    Player.walkTo(creature.x, creature.y);
                }
            } else {
                if(Game.state != 99 && Game.state != 103 && Game.state != 134 && Game.state != 135 && Game.state != 136 && Game.state != 137) {
                    return;
                }

                if((index = Player.indexOfItem(37)) < 0 && (index = Player.indexOfItem(35)) < 0) {
                    return;
                }
            }

            BotController.get().attackAt(zone, index);
            Game.flushAction();
            Sleeper.sleep(100L);
        }

    }

    /**
     * Skipped for a pvp follower, that is, when a target name is set and is not the player's own
     * name. It gets to the zone point like moveToAttackPoint, but stores the current zone in
     * zoneIndex when it cannot.
     */
    protected final void cycleZone(int zone) {
        if(!this.pvpActive || GameState.targetName == null || Player.get().name.equals(GameState.targetName)) {
            Assets assets = Assets.getInstance();
            Creature creature = Assets.findCreature(13);
            int slot = -1;
            if(creature != null && creature.state != 15) {
                if(Math.abs(creature.x - Player.get().x) > 22 || Math.abs(creature.y - Player.get().y) > 22) {
                    Player.walkTo(creature.x, creature.y);
                }
            } else {
                if(Game.state != 99 && Game.state != 103 && Game.state != 134 && Game.state != 135 && Game.state != 136 && Game.state != 137) {
                    this.zoneIndex = Game.zone;
                    return;
                }

                if((slot = Player.indexOfItem(37)) < 0 && (slot = Player.indexOfItem(35)) < 0) {
                    this.zoneIndex = Game.zone;
                    return;
                }
            }

            BotController.get().advance();
            clearTargets();
            int next = -1;
            // Out-of-range zones wrap, so -1 becomes the last zone and zoneOrder.length becomes 0.
            if(zone < 0) {
                zone = assets.zoneOrder.length - 1;
            } else if(zone >= assets.zoneOrder.length) {
                zone = 0;
            }

            if(this instanceof GroupBot) {
                // GroupBot jumps to the start of the next block of five: zone 7 of 12 gives 10,
                // zone 11 of 12 gives 15 % 12 = 3.
                next = (zone / 5 + 1) * 5 % assets.zoneOrder.length;
            } else if(!Player.huntNormal) {
                next = (zone + 1) % assets.zoneOrder.length;
            } else {
                // pick the zone with the lowest value
                int bestValue = -1;
                // Looks at every other zone once and keeps the first one with the smallest value:
                // zoneOrder {5, 2, 2, 9} from zone 0 gives 1. With a single zone the loop does not
                // run and next stays -1.
                int j = (zone + 1) % assets.zoneOrder.length;
                while(j != zone) {
                    if(bestValue == -1 || assets.zoneOrder[j] < bestValue) {
                        next = j;
                        bestValue = assets.zoneOrder[j];
                    }
                    j = (j + 1) % assets.zoneOrder.length;
                }
            }

            BotController.get().attackAt(next, slot);
            this.zoneIndex = next;
            Game.flushAction();
            // The party leader announces the chosen zone in chat.
            if(this.isPartyLeader()) {
                BotController.get().say("khu " + next);
            }

            Sleeper.sleep(100L);
        }

    }

    /**
     * Type 202 with status 8 never matches; a negative type matches any other mob.
     */
    private static boolean matchesType(Mob mob, int type) {
        if(mob.typeId == 202 && mob.status == 8) {
            return false;
        } else {
            return type < 0 || mob.typeId == type;
        }
    }

    // one mask bit per mob phase: phase 0 -> 1, 1 -> 2, 2 -> 4, 3 -> 8
    private static boolean flagMatches(int kind, int mask) {
        // A negative mask matches every phase; phases above 3 never match a mask of 0 or more.
        return mask < 0 || kind == 0 && (mask & 1) > 0 || kind == 1 && (mask & 2) > 0 || kind == 2 && (mask & 4) > 0 || kind == 3 && (mask & 8) > 0;
    }

    /**
     * Builds the phase mask used by flagMatches: nearest and boss give 1 | 4 = 5. A blocked bot
     * gets -1, which flagMatches treats as all phases.
     */
    public final int buildFlags(boolean nearest, boolean elite, boolean boss) {
        if(this.blocked) {
            return -1;
        } else {
            int flags = 0;
            if(nearest) {
                flags = 1;
            }

            if(elite) {
                flags |= 2;
            }

            if(boss) {
                flags |= 4;
            }
            return flags;
        }
    }

    protected static boolean canAttack(Player attacker, Player target) {
        // The target must not be in state 14, 5 or 15 and must share one of the listed mode, party
        // or guild relations with the attacker; modes 4 and 5 match only each other.
        return target.state != 14 && target.state != 5 && target.state != 15 && (target.mode == 3 || attacker.mode == 3 || target.mode == 1 && attacker.mode == 1 || target.mode == 5 && attacker.mode == 4 || target.mode == 4 && attacker.mode == 5 || attacker.partyId >= 0 && attacker.partyId == target.id || attacker.guildId >= 0 && attacker.guildId == target.id || target.partyId >= 0 && target.partyId == attacker.id);
    }

    /**
     * An unreachable mob clears the current target, while a null mob changes nothing. On success
     * the last recorded position moves into prevTarget and the current position is recorded.
     */
    protected final void selectTargetObject(Mob mob) {
        if(mob != null) {
            Player self = Player.get();
            if(Player.canReach(mob.worldX, mob.worldY)) {
                this.prevTargetX = this.lastX;
                this.prevTargetY = this.lastY;
                this.lastX = self.x;
                this.lastY = self.y;
                self.target = mob;
                Sleeper.sleep(200L);
            } else {
                self.target = null;
            }
        }

    }

    protected static void moveToPlayer(Player target) {
        if(target != null) {
            Player self = Player.get();
            // Walks to the target's x at ground height rather than to its y.
            Player.walkTo(target.x, Game.groundHeight(target.x, target.y));
            self.focus = target;
            Sleeper.sleep(100L);
        }

    }

    /**
     * Entries list mobs first, then players, each with the icon at group.count - 1, so count must
     * be at least 1.
     */
    public static void sendTargetsUpdate(ItemGroup group) {
        if(objectTargets.size() > 0 || playerTargets.size() > 0) {
            TargetEntry[] entries = new TargetEntry[objectTargets.size() + playerTargets.size()];

            int idx;
            for(idx = 0; idx < objectTargets.size(); ++idx) {
                entries[idx] = new TargetEntry();
                entries[idx].icon = Assets.countIcons[group.count - 1];
                entries[idx].mob = (Mob)objectTargets.elementAt(idx);
            }

            for(idx = 0; idx < playerTargets.size(); ++idx) {
                entries[idx + objectTargets.size()] = new TargetEntry();
                entries[idx + objectTargets.size()].icon = Assets.countIcons[group.count - 1];
                entries[idx + objectTargets.size()].player = (Player)playerTargets.elementAt(idx);
            }

            // With more than one entry, lightning runs from the first entry to the others; the
            // break after index 6 caps the others at six.
            if(entries.length > 1) {
                Node origin = new Node();
                // Mob entries use tile coordinates and player entries plain x and y; an entry with
                // neither leaves the default Node.
                if(entries[0].mob != null) {
                    origin = new Node(entries[0].mob.tileX, entries[0].mob.tileY);
                } else if(entries[0].player != null) {
                    origin = new Node(entries[0].player.x, entries[0].player.y);
                }

                SynchronizedVector others = new SynchronizedVector();

                for(idx = 1; idx < entries.length; ++idx) {
                    if(entries[idx].mob != null) {
                        others.addElement(new Node(entries[idx].mob.tileX, entries[idx].mob.tileY));
                    } else if(entries[idx].player != null) {
                        others.addElement(new Node(entries[idx].player.x, entries[idx].player.y));
                    }

                    if(idx > 5) {
                        break;
                    }
                }

                LightningEffect.spawn(others, origin, Player.get().getRange());
            }

            Player.get().targets = entries;
        }

    }

    private boolean isPartyLeader() {
        // The leader is the first party member; both checks require pvpActive.
        return this.pvpActive && Assets.partyMembers.size() > 0 && ((PartyMember)Assets.partyMembers.firstElement()).playerId == Player.get().id;
    }

    protected final boolean isPartyFollower() {
        return this.pvpActive && Assets.partyMembers.size() > 0 && ((PartyMember)Assets.partyMembers.firstElement()).playerId != Player.get().id;
    }

    private void nextZone() {
        if(GameState.cycling) {
            // Cycling steps through cycleList with wrap-around; otherwise cycleZone picks the zone
            // after the current one.
            GameState.cycleIndex = (GameState.cycleIndex + 1) % GameState.cycleList.length;
            this.zoneIndex = GameState.cycleList[GameState.cycleIndex];
            moveToAttackPoint(this.zoneIndex);
            if(this.isPartyLeader()) {
                BotController.get().say("khu " + this.zoneIndex);
            }
        } else {
            this.cycleZone(Game.zone);
        }

    }

    // true when a tracked mob that the flags do not allow fighting is within 90 of (x, y)
    private boolean isThreatened(int threatFlags, int x, int y) {
        // Any mask of 4 or more, boss bit included, turns threat checks off. Below 4, bit 4 is
        // clear, so bosses and phase 2 mobs always count as threats and phase 1 mobs count unless
        // bit 2 is set: with flags 3, an elite nearby is fine but a boss within 90 is not. A mask
        // of -1 has all bits set, so then only phase 3 mobs count.
        if(threatFlags >= 4) {
            return false;
        } else {
            for(int idx = 0; idx < targetList.size(); ++idx) {
                Mob mob;
                if((mob = (Mob)targetList.elementAt(idx)).phase != 0 && mob.hp > 0 && mob.status != 0) {
                    int eligible;
                    if(mob.phase == 3) {
                        // Phase 3 mobs are no threat to GroupBot or RangeBot, and a threat to
                        // every other bot.
                        if(this instanceof GroupBot || this instanceof RangeBot) {
                            eligible = 0;
                        } else {
                            eligible = 1;
                        }
                    } else if ((!mob.boss || (threatFlags & 6) == 6) && (mob.phase != 1 || (threatFlags & 2) != 0) && (mob.phase != 2 || (threatFlags & 4) != 0)) {
                        eligible = 0;
                    } else {
                        eligible = 1;
                    }

                    if(eligible != 0 && TrigMath.abs(x - mob.worldX) <= 90 && TrigMath.abs(y - mob.worldY) <= 90) {
                        return true;
                    }
                } else {
                    targetList.removeElement(mob);
                    // Steps back so the element shifted into this slot is not skipped.
                    --idx;
                }
            }

            return false;
        }
    }

    private boolean isNearEnemyPlayer(int x, int y) {
        // Always false when nearbyCheck is off or for GroupBot.
        if(Player.nearbyCheck && !(this instanceof GroupBot)) {
            for(int idx = 0; idx < enemyList.size(); ++idx) {
                Player player;
                if(!isInactive(player = (Player)enemyList.elementAt(idx)) && TrigMath.abs(x - player.x) <= 300 && TrigMath.abs(y - player.y) <= 300) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    protected static Mob findNearestObject(int x, int y) {
        Mob nearest = null;
        Player self = Player.get();
        // The search window spans width + 10 on each side; above, it reaches height plus 40 more
        // in poses 0, 1, 3 and 5; below, it reaches height but no more than 30. With height 50 in
        // pose 0 and y 200 that is 110 to 230.
        int minX = x - self.getWidth() - 10;
        int maxX = x + self.getWidth() + 10;
        int minY = y - self.getHeight() - (self.pose != 0 && self.pose != 1 && self.pose != 3 && self.pose != 5 ? 0 : 40);
        int maxY;
        if((maxY = y + self.getHeight()) > y + 30) {
            maxY = y + 30;
        }

        int bestDist = -1;

        for(int idx = 0; idx < Assets.mobs.size(); ++idx) {
            Mob mob = (Mob)Assets.mobs.elementAt(idx);
            int dx = Math.abs(x - mob.tileX);
            int dy = Math.abs(y - mob.tileY);
            // Distance is the larger axis gap; statuses 0 and 1 are skipped, and among equal
            // distances the first mob wins.
            int dist = dx > dy ? dx : dy;
            if(minX <= mob.tileX && mob.tileX <= maxX && minY <= mob.tileY && mob.tileY <= maxY && mob.status != 0 && mob.status != 1 && (bestDist == -1 || dist < bestDist)) {
                nearest = mob;
                bestDist = dist;
            }
        }

        return nearest;
    }

    protected final void scanCandidates(int skipFlags, boolean switchZone) {
        if(GameState.listIndex < 0 || GameState.listIndex >= GameState.targetX.size()) {
            GameState.listIndex = 0;
        }

        // This returns once a point passes every check, or after a full pass over the list finds
        // none: the index then wraps to 0, and the bot may switch zones. Callers must make sure
        // targetX is non-empty and the same length as targetY.
        while(true) {
            int tx = ((Integer) GameState.targetX.elementAt(GameState.listIndex)).intValue();
            int ty = ((Integer) GameState.targetY.elementAt(GameState.listIndex)).intValue();
            Mob target = findNearestObject(tx, ty);
            // A point is taken only when it is not threatened, has no enemy player within 300, and
            // has a mob nearby that is itself not threatened. listIndex stays on the chosen point,
            // so the next call starts there.
            if (!isThreatened(skipFlags, tx, ty) && !isNearEnemyPlayer(tx, ty) && target != null && !isThreatened(skipFlags, target.tileX, target.tileY)) {
                this.prevTargetX = Player.get().x;
                this.prevTargetY = Player.get().y;
                Player.walkTo(tx, ty);
                Player.get().target = target;
                BotController.get().targetEntity(target.entityId);
                Sleeper.sleep(100L);
                return;
            }

            ++GameState.listIndex;
            if (GameState.listIndex == GameState.targetX.size()) {
                GameState.listIndex = 0;
                if (Player.autoMove && switchZone) {
                    this.nextZone();
                }
                return;
            }
        }
    }

    protected Mob findBestTarget(Player origin, int typeId, int mask, Player reference, boolean switchZone) {
        // Scan mode walks to a listed point, then returns whatever mob lies nearest the origin's
        // coordinates.
        if (GameState.scanMode && GameState.targetX.size() > 0) {
            this.scanCandidates(mask, switchZone);
            return findNearestObject(origin.x, origin.y);
        }

        Player anchor = reference;
        int flags = mask;
        int type = typeId;
        int originY = origin.y;
        int originX = origin.x;
        AutoBot bot = this;
        int bestDistance = -1;
        int bestX = -1;
        int bestKey = -1;
        Mob best = null;
        SynchronizedVector list = Assets.mobs;
        int idx = 0;

        Mob result;
        Mob candidate;
        while (true) {
            if (idx < list.size()) {
                // Rejects dead, status 0 or 1, wrong type or phase, threatened or enemy-adjacent
                // mobs, and mobs more than 1000 from a reference player other than ourselves.
                if ((candidate = (Mob) list.elementAt(idx)) == null || candidate.hp <= 0 || candidate.status == 0 || candidate.status == 1 || !matchesType(candidate, type) || !flagMatches(candidate.phase, flags) || anchor != null && anchor.id != Player.get().id && TrigMath.distance(candidate.worldX, candidate.worldY, anchor.x, anchor.y) > 1000 || bot.isThreatened(flags, candidate.tileX, candidate.tileY) || bot.isNearEnemyPlayer(candidate.tileX, candidate.tileY)) {
                    ++idx;
                    continue;
                }

                if (bot.blocked) {
                    // A blocked bot with skill 157, 158 or 159 takes the first boss; with any
                    // other skill it keeps the lowest phase, then lowest worldY, then lowest
                    // worldX, with bestDistance holding worldY here.
                    if (bot.skillId != 157 && bot.skillId != 158 && bot.skillId != 159) {
                        if (bestDistance == -1 || candidate.phase < bestKey || candidate.phase == bestKey && (candidate.worldY < bestDistance || candidate.worldY == bestDistance && candidate.worldX < bestX)) {
                            bestKey = candidate.phase;
                            bestDistance = candidate.worldY;
                            bestX = candidate.worldX;
                            best = candidate;
                        }
                        ++idx;
                        continue;
                    }

                    if (candidate.boss) {
                        result = candidate;
                        break;
                    }
                    ++idx;
                    continue;
                }

                // A radius limit of -1 means no limit around the anchor point.
                if (GameState.radiusLimit != -1 && TrigMath.distance(GameState.anchorX, GameState.anchorY, candidate.worldX, candidate.worldY) > GameState.radiusLimit) {
                    ++idx;
                    continue;
                }

                Mob cand = candidate;
                SynchronizedVector k = list;
                int neighbors = 0;

                for (int j = 0; j < k.size(); ++j) {
                    Mob other;
                    // The candidate counts itself, so each candidate has at least one neighbor;
                    // neighbors lie within 100 horizontally and 50 vertically.
                    if ((other = (Mob) k.elementAt(j)) != null && other.hp > 0 && other.status != 0 && other.status != 1 && matchesType(other, type) && flagMatches(other.phase, flags) && TrigMath.abs(other.tileX - cand.tileX) <= 100 && TrigMath.abs(other.tileY - cand.tileY) <= 50) {
                        ++neighbors;
                    }
                }

                // The count is capped at the equipped skill's target limit, if there is one.
                // resetState sets it from the player's weapon, which is null with no skills.
                if (equippedSkill != null && neighbors > equippedSkill.maxTargets) {
                    neighbors = equippedSkill.maxTargets;
                }

                // rank by phase first, then by how many mobs are bunched around the candidate
                int key = cand.phase << 4 | neighbors & 15;
                // Distance is taken from the party leader when one other than ourselves is given,
                // otherwise from the origin.
                int distancex = anchor != null && anchor.id != Player.get().id ? TrigMath.distance(anchor.x, anchor.y, candidate.worldX, candidate.worldY) : TrigMath.distance(originX, originY, candidate.worldX, candidate.worldY);
                if (key > bestKey || key == bestKey && distancex < bestDistance) {
                    bestKey = key;
                    bestDistance = distancex;
                    best = candidate;
                }
                ++idx;
            } else {
                result = best;
                break;
            }
        }

        if(result != null) {
            this.selectTargetObject(result);
            return result;
        } else {
            // With no target and nothing to loot, 1 second after the last skill use a blocked bot
            // takes the slot for the current state as its skill and forgets its position; an
            // unblocked bot may switch zones.
            if(System.currentTimeMillis() - this.lastSearchTime > 1000L && !this.hasPendingItem()) {
                if(this.blocked) {
                    int k;
                    if((k = Game.slotFor(Game.state)) >= 0) {
                        this.skillId = k;
                    }

                    this.lastY = -1;
                    this.lastX = -1;
                    Sleeper.sleep(500L);
                } else if(switchZone && Player.autoMove) {
                    this.nextZone();
                }
            }

            return null;
        }
    }

    protected final Player findTargetPlayer(Player self, int skipFlags) {
        for(int idx = 0; idx < Assets.players.size(); ++idx) {
            Player candidate;
            // Returns the first suitable player in list order, not the nearest; a player not in
            // mode 1 and not in our party is taken only while our comboCount is under 15.
            if((candidate = (Player)Assets.players.elementAt(idx)) != null && !isInactive(candidate) && !this.isThreatened(skipFlags, candidate.x, candidate.y) && !this.isNearEnemyPlayer(candidate.x, candidate.y) && !GameState.isBlocked(candidate.name) && NameFilter.isAllowed(candidate.name) && (candidate.mode == 1 || candidate.partyId == self.id || self.comboCount < 15)) {
                return candidate;
            }
        }

        return null;
    }

    protected static Player findNearestPlayer(Player from) {
        Player best = null;
        int fromY = from.y;
        int fromX = from.x;
        Player self = Player.get();
        int minX = fromX - self.getWidth() - 10;
        int maxX = fromX + self.getWidth() + 10;
        // Unlike findNearestObject, the window pads 40 both above and below in poses 0, 1, 3 and
        // 5.
        int minY = fromY - self.getHeight() - (self.pose != 0 && self.pose != 1 && self.pose != 3 && self.pose != 5 ? 0 : 40);
        int maxY = fromY + self.getHeight() + (self.pose != 0 && self.pose != 1 && self.pose != 3 && self.pose != 5 ? 0 : 40);
        int bestDist = -1;

        for(int idx = 0; idx < Assets.players.size(); ++idx) {
            Player candidate = (Player)Assets.players.elementAt(idx);
            int dx = Math.abs(fromX - candidate.x);
            int dy = Math.abs(fromY - candidate.y);
            int dist = dx > dy ? dx : dy;
            if(candidate != null && minX <= candidate.x && candidate.x <= maxX && minY <= candidate.y && candidate.y <= maxY && !isInactive(candidate) && canAttack(self, candidate) && !GameState.isBlocked(candidate.name) && (bestDist == -1 || dist < bestDist)) {
                best = candidate;
                bestDist = dist;
            }
        }

        // The focus is set even when nothing is found, which clears it.
        from.focus = best;
        return best;
    }

    protected final void updateCombat(int typeId, int flags) {
        Player self = Player.get();
        // Does nothing while hasSpecialBuff holds.
        if (!hasSpecialBuff()) {
            Player partyLeader = pvpActive && Assets.partyMembers.size() > 0 ? ((PartyMember) Assets.partyMembers.firstElement()).player : null;
            // Zone switching is allowed outside pvp, with no target name, or for the named player
            // while the party is present.
            boolean switchZone = !pvpActive || GameState.targetName == null || self.name.equals(GameState.targetName) && ThreadGate.isPartyPresent();
            Mob target = self.target;
            Player focus = self.focus;
            // The focus is replaced when missing, blocked, or both not allowed by name and not
            // attackable; the nearest attackable player is the fallback.
            if (GameState.autoTarget && (focus == null || GameState.isBlocked(focus.name) || !NameFilter.isAllowed(focus.name) && !canAttack(self, focus)) && (focus = findTargetPlayer(self, flags)) == null) {
                focus = findNearestPlayer(self);
            }

            boolean friendTarget = focus != null && NameFilter.isAllowed(focus.name);
            if (focus == null && this.fleeing) {
                BotController.get().setTactic(0);
                this.fleeing = false;
            }

            if (GameState.autoTarget && self.comboCount >= 5 && System.currentTimeMillis() - this.lastBuffTime > 5000L) {
                PreloadRequest req;
                if ((req = Player.findItem(257)) != null && req.entry.id == 257) {
                    BotController.get().useItem(req.slot);
                }

                this.lastBuffTime = System.currentTimeMillis();
            }

            // Runs once per reset: scanCandidates leaves listIndex at 0 or more, so later calls
            // skip this.
            if (GameState.scanMode && GameState.targetX.size() > 0 && GameState.listIndex < 0) {
                this.scanCandidates(flags, switchZone);
                return;
            }

            boolean forcedMove = false;
            // A threat at our position or at the target's moves us to another zone when allowed
            // and ends the call; otherwise the target is dropped and the bot may walk back to its
            // previous position.
            if (this.isThreatened(flags, self.x, self.y) || this.isNearEnemyPlayer(self.x, self.y) || target != null && this.isThreatened(flags, target.tileX, target.tileY)) {
                Assets.showMessage("Né");
                boolean done;
                if (Player.autoMove && switchZone) {
                    this.nextZone();
                    done = true;
                } else {
                    done = false;
                }

                if (done) {
                    return;
                }

                forcedMove = true;
                target = null;
            }

            // A new search also runs every 5 seconds after the last skill use, even with a valid
            // target.
            if (target == null || target.status == 0 || !matchesType(target, typeId) || !flagMatches(target.phase, flags) || System.currentTimeMillis() - this.lastSearchTime > 5000L) {
                target = this.findBestTarget(self, typeId, flags, partyLeader, switchZone);
            }

            if (target == null && forcedMove && this.prevTargetX > 0 && this.prevTargetY > 0) {
                Player.walkTo(this.prevTargetX, this.prevTargetY);
            }

            // Revive needs party play and pose 6; only the first kind 4 skill is checked, and when
            // it is ready the first dead member other than ourselves is revived and the call ends.
            if (Player.partyActive && Assets.partyMembers.size() > 0 && self.pose == 6 && self.hp > 0) {
                boolean done = false;

                for (int i = 0; i < self.skills.size(); ++i) {
                    Skill skill;
                    if ((skill = (Skill) self.skills.elementAt(i)) != null && skill.def.kind == 4) {
                        if (!skill.isCoolingDown()) {
                            for (int j = 0; j < Assets.partyMembers.size(); ++j) {
                                PartyMember member;
                                if ((member = (PartyMember) Assets.partyMembers.elementAt(j)).playerId != self.id && member.player != null && member.player.hp <= 0) {
                                    Player victim = member.player;
                                    if(Math.abs(self.x - victim.x) > 50 || Math.abs(self.y - victim.y) > 50) {
                                        Player.walkTo(victim.x, victim.y);
                                    }

                                    Sleeper.sleep(500L);
                                    BotController.get().revivePlayer(member.playerId);
                                    done = true;
                                    skill.startTime = System.currentTimeMillis();
                                    skill.fired = true;
                                    self.castSkill(Assets.skillIcons[skill.def.index], 0);
                                    Sleeper.sleep(1000L);
                                    break;
                                }
                            }
                        }

                        break;
                    }
                }

                if (done) {
                    return;
                }
            }

            // When elite or boss phases are wanted and the target is a normal mob, or there is
            // none, the first suitable tracked mob of a wanted phase takes over.
            if (Player.chaseTracked && !this.blocked && (target == null || target.phase == 0 && (flags & 6) != 0)) {
                boolean wantElite = (flags & 2) != 0;
                boolean wantBoss = (flags & 4) != 0;

                for (int i = 0; i < targetList.size(); ++i) {
                    Mob mob;
                    if ((mob = (Mob) targetList.elementAt(i)).hp > 0 && mob.status != 0 && mob.status != 1 && !this.isThreatened(flags, mob.tileX, mob.tileY) && !this.isNearEnemyPlayer(mob.tileX, mob.tileY) && matchesType(mob, typeId) && (wantElite && mob.phase == 1 || wantBoss && mob.phase == 2)) {
                        target = mob;
                        this.selectTargetObject(mob);
                        break;
                    }
                }
            }

            if(equippedSkill != null) {
                Skill equipped;
                // Another skill is looked for only while the equipped one cools down and auto
                // skill is on or the bot is a FriendBot; the first skill within 300 ms of ready
                // that passes its checks is used.
                if ((equipped = equippedSkill).isCoolingDown() && (Player.autoSkill || this instanceof FriendBot)) {
                    for (int idx = 0; idx < self.skills.size(); ++idx) {
                        Skill skill;
                        if ((skill = (Skill) self.skills.elementAt(idx)) != null && System.currentTimeMillis() - skill.startTime >= skill.duration - 300L) {
                            if (skill.def.kind == 2) {
                                // Skills 67 to 72 need no mount and allowStatic, 31 needs
                                // allowSpecial, and 6 needs boost. With useLimit on, 15 needs
                                // boost and hp under the limit: with maxHp 1000 and HP_THRESHOLD
                                // 30 that means hp below 300.
                                if (!((self.mount == null && Player.allowStatic || skill.def.index < 67 || skill.def.index > 72) && (Player.allowSpecial || skill.def.index != 31) && (skill.def.index != 15 || !Player.useLimit || self.hp < self.maxHp * Player.HP_THRESHOLD / 100 && self.boosted) && (skill.def.index != 6 || self.boosted))) {
                                    continue;
                                }

                                // a buff skill is skipped while its buff still runs for two seconds or more
                                int nowSec = (int) (System.currentTimeMillis() / 1000L);
                                boolean active = true;

                                for (int j = 0; j < self.buffs.size(); ++j) {
                                    Buff buff;
                                    // Skill 58 also counts any buff of group 7 as its own.
                                    if ((buff = (Buff) self.buffs.elementAt(j)) != null && (buff.info.id == skill.def.id || skill.def.index == 58 && buff.info.group == 7) && buff.remaining - (nowSec - buff.startSeconds) >= 2) {
                                        active = false;
                                        break;
                                    }
                                }

                                if (!active) {
                                    continue;
                                }
                            } else if (skill.def.kind == 3 && target != null && target.phase == 0 && target.hp > target.maxHp / 2
                                    ? skill.def.index == 4 && (!Player.useLimit || self.hp >= self.maxHp * Player.HP_THRESHOLD / 100)
                                    : skill.def.index != 7 && skill.def.index != 16 && skill.def.index != 25 && skill.def.index != 34 && skill.def.index != 43 || target == null || target.phase == 0 && target.hp < target.maxHp / 2 || (skill.def.index == 7 || skill.def.index == 16) && target.stunned || (skill.def.index == 25 || skill.def.index == 34) && !target.rooted || skill.def.index == 43 && !target.silenced) {
                                continue;
                            }

                            equipped = skill;
                            Sleeper.sleep(500L);
                            break;
                        }
                    }
                }

                BotController.get().selectSkill(equipped.def.index);
                // Buff skills (kind 2) are cast at once with no target list.
                if (equipped.def.kind == 2) {
                    BotController.get().castNow();
                } else if (GameState.autoTarget && focus != null && !isInactive(focus) && (friendTarget || canAttack(self, focus))) {
                    if (friendTarget) {
                        // Kinds 1 and 3 walk toward a friendly focus that is more than 30 beyond
                        // the skill range on either axis.
                        if ((equipped.def.kind == 1 || equipped.def.kind == 3) && (TrigMath.abs(self.x - focus.x) > equipped.rangeX + 30 || TrigMath.abs(self.y - focus.y) > equipped.rangeY + 30) && System.currentTimeMillis() - this.lastLureTime > 1500L) {
                            moveToPlayer(focus);
                            this.lastLureTime = System.currentTimeMillis();
                        }

                        if (focus.partyId != self.id && focus.mode != 3) {
                            fleeing = true;
                            BotController.get().setTactic(3);
                        }
                    }

                    int rangeX = equipped.rangeX;
                    int rangeY = equipped.rangeY;
                    objectTargets.removeAllElements();
                    playerTargets.removeAllElements();
                    // The focus fills the first slot, and further players and then mobs inside the
                    // skill range box around it are added until maxTargets is reached.
                    playerTargets.addElement(focus);

                    int j;
                    Player other;
                    for (j = 0; j < Assets.players.size() && objectTargets.size() + playerTargets.size() < equipped.maxTargets; ++j) {
                        if ((other = (Player) Assets.players.elementAt(j)).hp > 0 && other.state != 14 && other.state != 5 && other.state != 15 && !other.equals(focus) && (other.mode == 3 || self.mode == 3 || other.mode == 1 && self.mode == 1 || self.partyId >= 0 && self.partyId == other.id || self.guildId >= 0 && self.guildId == other.id || other.partyId == self.id) && !GameState.isBlocked(other.name)) {
                            if (focus.x - rangeX <= other.x && other.x <= focus.x + rangeX && focus.y - rangeY <= other.y && other.y <= focus.y + rangeY) {
                                playerTargets.addElement(other);
                            }
                        }
                    }

                    for (j = 0; j < Assets.mobs.size() && objectTargets.size() + playerTargets.size() < equipped.maxTargets; ++j) {
                        Mob mob;
                        if ((mob = (Mob) Assets.mobs.elementAt(j)).hp > 0 && mob.status != 0 && mob.status != 1 && focus.x - rangeX <= mob.tileX && mob.tileX <= focus.x + rangeX && focus.y - rangeY <= mob.tileY && mob.tileY <= focus.y + rangeY && flagMatches(mob.phase, flags) && (typeId == -1 || mob.typeId == typeId)) {
                            objectTargets.addElement(mob);
                        }
                    }

                    BotController.get().sendTargets(objectTargets, playerTargets, 2);
                } else {
                    if (target == null || typeId != -1 && target.typeId != typeId || !flagMatches(target.phase, flags)) {
                        return;
                    }

                    // For kinds 1 and 3 a target more than 30 beyond range on either axis is
                    // dropped, and nothing is sent or cast this call.
                    if ((equipped.def.kind == 1 || equipped.def.kind == 3) && (TrigMath.abs(self.x - target.worldX) > equipped.rangeX + 30 || TrigMath.abs(self.y - target.worldY) > equipped.rangeY + 30)) {
                        self.target = null;
                        return;
                    }

                    int rangeX = equipped.rangeX;
                    int rangeY = equipped.rangeY;
                    objectTargets.removeAllElements();
                    playerTargets.removeAllElements();
                    objectTargets.addElement(target);

                    int j;
                    Mob mob;
                    // Extra mobs must lie within 100 horizontally and 50 vertically of the target,
                    // then players in the range box around its tile point fill any space left.
                    for (j = 0; j < Assets.mobs.size() && objectTargets.size() + playerTargets.size() < equipped.maxTargets; ++j) {
                        if ((mob = (Mob) Assets.mobs.elementAt(j)).hp > 0 && mob.status != 0 && mob.status != 1 && !mob.equals(target) && target.worldX - 100 <= mob.worldX && mob.worldX <= target.worldX + 100 && target.worldY - 50 <= mob.worldY && mob.worldY <= target.worldY + 50 && flagMatches(mob.phase, flags) && (typeId == -1 || mob.typeId == typeId)) {
                            objectTargets.addElement(mob);
                        }
                    }

                    for (j = 0; j < Assets.players.size() && objectTargets.size() + playerTargets.size() < equipped.maxTargets; ++j) {
                        Player other;
                        if ((other = (Player) Assets.players.elementAt(j)).hp > 0 && other.state != 14 && other.state != 5 && other.state != 15 && (other.mode == 3 || self.mode == 3 || other.mode == 1 && self.mode == 1 || self.partyId >= 0 && self.partyId == other.id || self.guildId >= 0 && self.guildId == other.id || other.partyId == self.id) && !GameState.isBlocked(other.name)) {
                            if (target.tileX - rangeX <= other.x && other.x <= target.tileX + rangeX && target.tileY - rangeY <= other.y && other.y <= target.tileY + rangeY) {
                                playerTargets.addElement(other);
                            }
                        }
                    }

                    BotController.get().sendTargets(objectTargets, playerTargets, 1);
                }

                // The cast effect plays only after the skill's duration has passed since its last
                // use; noLoot suppresses only the effect, not the timer update.
                if (System.currentTimeMillis() - equipped.startTime >= equipped.duration) {
                    equipped.startTime = System.currentTimeMillis();
                    equipped.fired = true;
                    if (!GameState.noLoot) {
                        self.castSkill(Assets.skillIcons[equipped.def.index], 0);
                    }
                }

                this.lastSearchTime = System.currentTimeMillis();
                // Skill 15 holds the thread 2 more seconds.
                if (equipped.def.index == 15) {
                    Sleeper.sleep(2000L);
                }
            }
        }
    }

    /**
     * Always false for GroupBot or while idle. An untaken item counts if it is code 218 in pose 1,
     * kind 19, or a loot item when more than 2 players are visible or it is flagged and already
     * owned; it must also be in range and have no enemy near its spawn point.
     */
    protected boolean hasPendingItem() {
        if(!(this instanceof GroupBot) && !GameState.idle) {
            Player self = Player.get();
            int limit = GameState.rangeLimit < 0 ? -1 : GameState.rangeLimit;

            for(int idx = 0; idx < Assets.groundItems.size(); ++idx) {
                GroundItem item;
                if(!(item = (GroundItem)Assets.groundItems.elementAt(idx)).taken && (self.pose == 1 && item.def.code == 218 || item.def.kind == 19 || GameState.isLootItem(item.def) && (Player.visibleCount() > 2 || item.def.flagged && Player.hasItem(item.def.code))) && (limit < 0 || TrigMath.distance(self.x, self.y, item.x, item.y) < limit) && !this.isNearEnemyPlayer(item.spawnX, item.spawnY)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    protected final void collectItems(int itemCode) {
        if(!GameState.idle) {
            Player self = Player.get();
            if(!hasSpecialBuff()) {
                pickupList.removeAllElements();
                int mask = this.buildFlags(Player.huntNormal, Player.huntElite, Player.huntBoss);

                for(int idx = 0; idx < Assets.groundItems.size(); ++idx) {
                    GroundItem item;
                    // Same tests as hasPendingItem, except kind 19 counts only for loot items or
                    // the given code, and threat checks use the hunt flags.
                    if(!(item = (GroundItem)Assets.groundItems.elementAt(idx)).taken && (self.pose == 1 && item.def.code == 218 || (GameState.isLootItem(item.def) || item.def.code == itemCode) && (Player.visibleCount() > 2 || item.def.kind == 19 || item.def.flagged && Player.hasItem(item.def.code))) && !this.isThreatened(mask, item.x, item.y) && !this.isNearEnemyPlayer(item.x, item.y) && (GameState.rangeLimit < 0 || TrigMath.distance(self.x, self.y, item.x, item.y) < GameState.rangeLimit)) {
                        pickupList.addElement(item);
                    }
                }

                if(pickupList.size() > 0) {
                    int savedX = self.x;
                    int savedY = self.y;
                    Mob savedTarget = self.target;
                    int idx = 0;

                    collect:
                    while(idx < pickupList.size()) {
                        GroundItem pick;
                        Player.walkTo((pick = (GroundItem)pickupList.elementAt(idx)).x, Game.groundHeight(pick.x, pick.y));
                        self.pickState = pick;
                        int tries = 0;

                        while(true) {
                            // Each item gets up to 4 loot requests; after an answer, 4 unanswered
                            // tries or a pickState of 2 it is marked taken and the next item
                            // follows.
                            if(tries < 4 && pick.pickState != 2 && !pick.taken) {
                                BotController.get().lootItem(pick.itemId);
                                if(!ThreadGate.waitShort()) {
                                    if(!this.isNearEnemyPlayer(self.x, self.y) && self.hp > 0) {
                                        ++tries;
                                        continue;
                                    }

                                    // An enemy nearby or death ends the whole pass, which still
                                    // walks back and restores the target.
                                    break collect;
                                }
                            }

                            pick.taken = true;
                            pick.lastTryTime = System.currentTimeMillis();
                            ++idx;
                            continue collect;
                        }
                    }

                    Player.walkTo(savedX, savedY);
                    self.target = savedTarget;
                }

            }
        }
    }

    protected final void reviveOrRespawn() {
        // Outside state 22, asks to enter it with -2 so no zone changes.
        if(Game.state != 22) {
            this.handleInput(22, -2, -1, -1);
        } else {
            Player self;
            if((self = Player.get()).mount == null) {
                for(int idx = 0; idx < self.skills.size(); ++idx) {
                    Skill skill;
                    // On foot, the first ready skill from 67 to 72 is cast; mounted, window 12 is
                    // shown.
                    if((skill = (Skill)self.skills.elementAt(idx)) != null && !skill.isCoolingDown() && skill.def.index >= 67 && skill.def.index <= 72) {
                        BotController.get().selectSkill(skill.def.index);
                        BotController.get().castNow();
                        ThreadGate.waitRest();
                        break;
                    }
                }

                Sleeper.sleep(200L);
            } else {
                Assets.showWindow(12, 3, 0);
                ThreadGate.waitRest();
            }

        }
    }

    /**
     * True while boosted, below max hp, and holding a group 12 buff.
     */
    protected static boolean hasSpecialBuff() {
        Player self;
        if((self = Player.get()).boosted && self.hp < self.maxHp) {
            for(int idx = 0; idx < self.buffs.size(); ++idx) {
                Buff buff;
                if ((buff = (Buff) self.buffs.elementAt(idx)) != null && buff.info.group == 12) {
                    return true;
                }
            }
        }

        return false;
    }

    protected abstract void performAction();

    @Override
    public String toString() {
        return "";
    }

    public static void initLists() {
        targetList = new SynchronizedVector();
        enemyList = new SynchronizedVector();
        attackMode = 0;
        waitingRevive = false;
        // -1 here, while resetLists and clearStatics set 0.
        reviveWaitStart = -1L;
        objectTargets = new SynchronizedVector();
        playerTargets = new SynchronizedVector();
        pickupList = new SynchronizedVector();
    }

    /**
     * Same body as clearStatics; equippedSkill stays null until resetState runs again.
     */
    public static void resetLists() {
        boostActive = false;
        equippedSkill = null;
        moving = false;
        targetList = null;
        enemyList = null;
        attackMode = 0;
        waitingRevive = false;
        reviveWaitStart = 0L;
        objectTargets = null;
        playerTargets = null;
        pickupList = null;
    }

    public static void initStatics() {
        Config.setMode(2);
        initLists();
    }

    public static void clearStatics() {
        boostActive = false;
        equippedSkill = null;
        moving = false;
        targetList = null;
        enemyList = null;
        attackMode = 0;
        waitingRevive = false;
        reviveWaitStart = 0L;
        objectTargets = null;
        playerTargets = null;
        pickupList = null;
    }
}
