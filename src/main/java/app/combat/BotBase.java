/*
 * Runs a game automation loop on top of shared static state. initState creates the tracked-mob,
 * player, cast-target and quest-candidate lists; releaseState and staticReset null them again.
 * Subclasses implement update and call the protected steps: performAction to reach a map and zone,
 * runCycle to pick a player or mob and cast a skill, and selectQuests to pick up ground items. In
 * runCycle, control passes from player selection through an avoidance check and findBestTarget,
 * which may walk waypoints through attackNearest or change zone through cycleNext and switchZone,
 * then to an ally revive, skill choice and sendTargets. addTarget and addPlayer fill the tracked
 * lists that the avoidance checks read.
 */
package app.combat;

// ─── Base class for the automation loops: targeting, zone switching, skill casting and quests ───
public abstract class BotBase {
    /**
     * Gates the partner lookup, the leader and follower checks, the canSwitch rule in runCycle and
     * the follow-name check in switchZone; reset clears it.
     */
    public boolean teamActive;
    /**
     * Copied from self.needsHeal by reset and cleared by releaseState and staticReset.
     */
    public static boolean fastMode;
    /**
     * Default skill that runCycle casts; its accuracy caps both the neighbour count in
     * findBestTarget and the size of the cast target lists.
     */
    public static Skill activeSkill;
    public static boolean waiting;
    /**
     * Holds bosses and non-boss entities classified as priority 1 or 2 by addTarget;
     * hasNearbyEnemy prunes entries whose priority is 0, hp is at or below 0 or status is 0.
     */
    public static SyncVector targets;
    /**
     * Players in mode 3 or whose alliance equals self's team, kept in step by addPlayer; only
     * isNearEnemyPlayer reads it.
     */
    private static SyncVector players;
    /**
     * Zone that performAction uses when a hotkey map is redirected to map 23.
     */
    public static int selectedSlot;
    /**
     * With deadTime, makes handleRevive hold off respawning for 2 s after it sees a party member
     * who could revive self.
     */
    private static boolean deadWait;
    private static long deadTime;
    /**
     * -1 after reset; findBestTarget stores a skill slot index here when paused and nothing is
     * found, and values 157..159 make the paused search take only the first boss.
     */
    public int targetState;
    /**
     * Last zone slot chosen by cycling or switching; -1 after reset.
     */
    public int cursor;
    /**
     * When true, buildFlags returns -1, so every priority passes matchesFilter, and findBestTarget
     * orders by priority and position instead of by score.
     */
    public boolean paused;
    /**
     * Together with prevY, the position runCycle walks back to when it dropped a target to avoid
     * danger and found no new one.
     */
    private int prevX;
    private int prevY;
    /**
     * Self position at the last selectTarget; the paused fallback in findBestTarget sets both to
     * -1.
     */
    public int lastX;
    public int lastY;
    public int stance;
    /**
     * maxTime and startTime are only set by reset in this class.
     */
    public long maxTime;
    public long startTime;
    /**
     * Rebuilt on each runCycle cast and passed to sendTargets; dispatchTargets reads them back to
     * build the display slots.
     */
    public static SyncVector mobTargets;
    public static SyncVector playerTargets;
    /**
     * lastAttackTime: over 1 s idle allows the findBestTarget fallback and over 5 s forces
     * re-targeting. lastSkillTime limits moves toward a player to one per 1.5 s. lastAlertTime
     * limits item 257 to one use per 5 s.
     */
    protected long lastAttackTime = 0, lastSkillTime = 0, lastAlertTime = 0;
    /**
     * Set whenever this class switches to stance 3; runCycle returns to stance 0 and clears it
     * once no player target is left.
     */
    protected boolean pendingStance = false;
    public BotBase linkedBot;

    // ── Target management ──

    public static void addTarget(Entity ent) {
        // Non-boss entities are ignored when status is 0, priority is 3 or maxHp equals the stats
        // base value; bosses skip every check up to the duplicate test.
        if (!ent.boss && (ent.status == 0 || ent.priority == 3 || ent.maxHp == ent.getStats().baseValue)) return;
        // An unclassified non-boss gets its priority from maxHp: with base 500, maxHp 5000 gives
        // priority 1, maxHp 50000 (or typeId 89) gives priority 2, and maxHp 1000 is rejected.
        if (!ent.boss && ent.priority == 0) {
            if (ent.maxHp == 10 * ent.getStats().baseValue) ent.priority = 1;
            else if (ent.maxHp == 100 * ent.getStats().baseValue || ent.typeId == 89) ent.priority = 2;
            else return;
        }
        // The contains check keeps each entity in the list once.
        if (!targets.contains(ent)) targets.addElement(ent);
    }

    public static void clearTargets() {
        targets.removeAllElements();
    }

    /**
     * Toggles membership: a known player is dropped once it is neither in mode 3 nor allied to
     * self's team, and an unknown one is added once it is either.
     */
    public static void addPlayer(Actor p) {
        if (p == Actor.getSelf()) return;
        if (players.contains(p)) {
            if (p.mode == 3 || p.alliance == Actor.getSelf().teamId) return;
            players.removeElement(p);
            return;
        }
        if (p.mode != 3 && p.alliance != Actor.getSelf().teamId) return;
        players.addElement(p);
        // Only a newly added player can trigger the alert, and only when it is within 300 of self
        // on both axes.
        if (WaitGate.alertEnabled && Geometry.abs(Actor.getSelf().x - p.x) <= 300) {
            if (Geometry.abs(Actor.getSelf().y - p.y) <= 300) WaitGate.waitNet();
        }
    }

    public static void clearPlayers() {
        players.removeAllElements();
    }

    // ── Bot Lifecycle ──

    public void reset() {
        // Takes the stance, timer, heal flag and skill set from self, so self must already exist;
        // resetState runs last so subclasses can add their own resets.
        targetState = -1;
        cursor = -1;
        paused = false;
        linkedBot = null;
        stance = Actor.getSelf().stanceValue;
        maxTime = Actor.getSelf().timer;
        startTime = System.currentTimeMillis();
        teamActive = false;
        // pathIndex -1 makes the next runCycle in path mode go straight to attackNearest, which
        // restarts the walk at waypoint 0.
        BotConfig.pathIndex = -1;
        BotConfig.cycleIndex = 0;
        fastMode = Actor.getSelf().needsHeal;
        activeSkill = Actor.getSelf().skillSet;
        resetState();
    }

    /**
     * Overridable hook; the base version clears waiting and stamps BotConfig.lastMoveTime with the
     * current time.
     */
    protected void resetState() {
        waiting = false;
        BotConfig.lastMoveTime = System.currentTimeMillis();
    }

    /**
     * Players matching this are skipped by every player search and by the enemy-player avoidance
     * check.
     */
    protected static boolean isIdle(Actor actor) {
        return actor.hp <= 0 || actor.typeId == 14 || actor.typeId == 5;
    }

    protected static boolean isSelfIdle() {
        return isIdle(Actor.getSelf());
    }
    // ── Core action dispatch ──
    // Dispatches slot selection, targeting, and confirmation

    protected final void performAction(int mapId, int zone, int targetX, int targetY) {
        // The main branch runs when the requested map is in 139..148 or the current map is outside
        // that range. Requesting a map outside the range while on a map inside it waits for
        // respawn instead.
        if (mapId >= 139 && mapId <= 148 || Engine.currentMap < 139 || Engine.currentMap > 148) {
            // When rank is above 0, hotkey maps become map 23 in zone selectedSlot with no
            // coordinates. Stance 3 is set if self is not in mode 3, and pendingStance lets
            // runCycle set stance 0 once no player target remains.
            if (Engine.isHotkey(mapId) && Actor.getSelf().rank > 0) {
                mapId = 23;
                zone = selectedSlot;
                targetY = -1;
                targetX = -1;
                if (Actor.getSelf().mode != 3) {
                    pendingStance = true;
                    GameApi.getInstance().setStance(3);
                }
            }

            // If the map cannot be entered, the method returns, sleeping 2 s first for hotkey
            // maps. A usable switch pauses 100 ms before zone handling.
            if (Engine.currentMap != mapId) {
                if (!Engine.goToMap(mapId)) {
                    if (Engine.isHotkey(mapId)) {
                        ThreadUtil.sleep(2000L);
                    }
                    return;
                }
                ThreadUtil.sleep(100L);
            }

            // -1 means pick automatically. -2, as openMenu passes, and any other value below -1
            // skip zone handling.
            if (zone == -1) {
                // No specific slot: use cycle or auto-target
                if (BotConfig.cycleMode) {
                    // Cycle mode always restarts at the first configured slot and resets
                    // cycleIndex so cycleNext carries on from there.
                    int[] slots = BotConfig.cycleSlots;
                    BotConfig.cycleIndex = 0;
                    cursor = slots[0];
                    enterZone(cursor);
                } else {
                    // switchZone(-1) treats -1 as the last slot, so linear cycling picks slot 0;
                    // with 10 slots, -1 becomes 9 and (9+1)%10 gives 0.
                    switchZone(zone);
                }
            } else if (zone >= 0) {
                // Specific slot click
                enterZone(zone);
            }

            // Both coordinates must be positive, so the -1 values set for hotkey maps and passed
            // by openMenu skip this step.
            if (targetX > 0 && targetY > 0) {
                // These two subclasses only walk to the point; every other bot targets the mob
                // nearest the point through findTargetAt and selectTarget.
                if (this instanceof AutoAttack || this instanceof SupportBot) {
                    Actor.moveTo(targetX, targetY);
                } else {
                    selectTarget(findTargetAt(targetX, targetY));
                }
            }
        } else {
            waitRespawn();
        }
    }

    // ── Death / respawn handling ──
    // Leave the current spot, then wait up to 5s while still alive

    protected static void waitRespawn() {
        Actor self = Actor.getSelf();
        // With item 37 or 35, self moves vertically to Engine.screenY. Otherwise, if entity 13 is
        // within 400 on both axes, self steps 400 to one side of it. Example: x 300 goes to 700, x
        // 900 goes to 500.
        if (Actor.hasItem(37) || Actor.hasItem(35)) {
            Actor.moveTo(self.x, Engine.screenY);
        } else {
            CharacterSprite zoneNpc = Assets.getSprite(13);
            if (zoneNpc != null && Math.abs(zoneNpc.x - self.x) <= 400 && Math.abs(zoneNpc.y - self.y) <= 400)
                Actor.moveTo(zoneNpc.x > 400 ? zoneNpc.x - 400 : zoneNpc.x + 400, zoneNpc.y);
            // The zone menu is opened only in the branch without item 37 or 35.
            GameApi.getInstance().openZoneMenu();
        }
        // Returns as soon as self's hp falls to 0 or after 5 s, whichever comes first, polling
        // every 100 ms.
        long startTime = System.currentTimeMillis();
        while (self.hp > 0 && System.currentTimeMillis() - startTime < 5000L) {
            ThreadUtil.sleep(100L);
        }
    }

    /**
     * With reviveAuto, a party member on another team who is alive and in pose code 6 delays the
     * respawn: the first call starts a 2 s hold and returns, later calls return until 2 s pass,
     * and the call after that clears the hold and respawns without checking the party again.
     */
    protected static void handleRevive(boolean reviveAuto) {
        Actor self = Actor.getSelf();
        if (reviveAuto) {
            if (deadWait) {
                if (System.currentTimeMillis() - deadTime < 2000L) return;
                deadWait = false;
            } else if (Actor.reviveAllies && Assets.invites.size() > 0) {
                for (int i = 0; i < Assets.invites.size(); ++i) {
                    PartyInvite inv = (PartyInvite) Assets.invites.elementAt(i);
                    if (inv.teamId != self.teamId && inv.inviter != null && inv.inviter.hp > 0 && inv.inviter.pose.code == 6) {
                        Assets.showMessage("Chờ hồi sinh!");
                        deadTime = System.currentTimeMillis();
                        deadWait = true;
                        return;
                    }
                }
            }
        }
        // Tracked targets are cleared before respawning.
        targets.removeAllElements();
        waiting = false;
        // WaitGate.interrupted is raised only for the duration of respawn.
        WaitGate.interrupted = true;
        GameApi.getInstance().respawn();
        WaitGate.interrupted = false;
    }

    // ── Target attack flow ──

    /**
     * Ensure the given slot is selected before attacking.
     */
    protected static void enterZone(int slot) {
        // Nothing happens when the current zone already equals the requested slot.
        if (Engine.currentZone != slot) {
            CharacterSprite zoneNpc = Assets.getSprite(13);
            int ticketSlot = -1;
            // Without entity 13, or with it on layer 15, switching is allowed only in engine
            // states 99, 103 and 134..137 and needs a slot holding item 37 or 35; otherwise
            // nothing happens. With entity 13 present, self walks to it when more than 22 away on
            // either axis, and ticketSlot stays -1.
            if (zoneNpc == null || zoneNpc.typeId == 15) {
                if (Engine.currentMap != 99 && Engine.currentMap != 103 && Engine.currentMap != 134 && Engine.currentMap != 135 && Engine.currentMap != 136 && Engine.currentMap != 137) return;
                // Item 37 is tried first and 35 only if 37 is absent; the assignment leaves the
                // found slot in ticketSlot.
                if ((ticketSlot = Actor.findItemSlot(37)) < 0 && (ticketSlot = Actor.findItemSlot(35)) < 0) return;
            } else {
                if (Math.abs(zoneNpc.x - Actor.getSelf().x) > 22 || Math.abs(zoneNpc.y - Actor.getSelf().y) > 22)
                    Actor.moveTo(zoneNpc.x, zoneNpc.y);
            }
            // ticketSlot stays -1 on the path that walks to entity 13.
            GameApi.getInstance().selectSlot(slot, ticketSlot);
            Engine.commit();
            ThreadUtil.sleep(100L);
        }
    }

    /**
     * Switch to the next slot after the given one.
     */
    protected final void switchZone(int startSlot) {
        // With a team and a follow name set, only the bot whose own name matches the follow name
        // may switch zones.
        if (teamActive && BotConfig.followName != null && !Actor.getSelf().name.equals(BotConfig.followName)) return;
        Assets gameScreen = Assets.getInstance();
        CharacterSprite zoneNpc = Assets.getSprite(13);
        int ticketSlot = -1;
        if (zoneNpc == null || zoneNpc.typeId == 15) {
            // When switching is not possible, cursor is synced to the current zone and the menu is
            // never opened.
            if (Engine.currentMap != 99 && Engine.currentMap != 103 && Engine.currentMap != 134 && Engine.currentMap != 135 && Engine.currentMap != 136 && Engine.currentMap != 137) {
                cursor = Engine.currentZone;
                return;
            }
            if ((ticketSlot = Actor.findItemSlot(37)) < 0 && (ticketSlot = Actor.findItemSlot(35)) < 0) {
                cursor = Engine.currentZone;
                return;
            }
        } else {
            if (Math.abs(zoneNpc.x - Actor.getSelf().x) > 22 || Math.abs(zoneNpc.y - Actor.getSelf().y) > 22)
                Actor.moveTo(zoneNpc.x, zoneNpc.y);
        }
        // waitHit runs after the menu opens and before zoneCounts is read.
        GameApi.getInstance().openZoneMenu();
        WaitGate.waitHit();

        int nextSlot = -1;
        // Out-of-range start values wrap: with 10 slots, -1 becomes 9 and 10 becomes 0.
        if (startSlot < 0) {
            startSlot = gameScreen.zoneCounts.length - 1;
        } else if (startSlot >= gameScreen.zoneCounts.length) {
            startSlot = 0;
        }

        // With 10 slots, GroupBot goes from slot 3 to 5 and from slot 7 to (2*5)%10 = 0.
        if (this instanceof GroupBot) {
            // GroupBot: jump to the start of the next block of five slots
            nextSlot = ((startSlot / 5 + 1) * 5) % gameScreen.zoneCounts.length;
        } else if (!Actor.flagOne) {
            // Linear cycling: (cursor+1) % zoneCounts.length
            nextSlot = (startSlot + 1) % gameScreen.zoneCounts.length;
        } else {
            // Pick the zone with the fewest players, scanning from the next one and wrapping around
            int fewestPlayers = -1;
            // startSlot itself is never chosen, and on equal counts the first slot found wins;
            // counts [5,2,7,2] from start 0 give slot 1.
            int i = (startSlot + 1) % gameScreen.zoneCounts.length;
            while (i != startSlot) {
                if (fewestPlayers == -1 || gameScreen.zoneCounts[i] < fewestPlayers) {
                    nextSlot = i;
                    fewestPlayers = gameScreen.zoneCounts[i];
                }
                i = (i + 1) % gameScreen.zoneCounts.length;
            }
        }

        GameApi.getInstance().selectSlot(nextSlot, ticketSlot);
        cursor = nextSlot;
        Engine.commit();
        // Only the party leader announces the chosen slot in chat.
        if (isPartyLeader()) GameApi.getInstance().sendChat("khu " + cursor);
        ThreadUtil.sleep(100L);
    }

    /**
     * typeId 202 with status 8 is always rejected; otherwise a negative mask accepts any type, and
     * any other mask must equal typeId exactly.
     */
    private static boolean isTargetable(Entity y, int targetMask) {
        if (y.typeId == 202 && y.status == 8) return false;
        return targetMask < 0 || y.typeId == targetMask;
    }

    /**
     * Each priority 0..3 has one bit (1, 2, 4, 8); mask 6 accepts priorities 1 and 2, and a
     * negative mask accepts all of them.
     */
    private static boolean matchesFilter(int flags, int mask) {
        return mask < 0 || (flags == 0 && (mask & 1) > 0) || (flags == 1 && (mask & 2) > 0) || (flags == 2 && (mask & 4) > 0) || (flags == 3 && (mask & 8) > 0);
    }

    /**
     * Returns the bits matchesFilter expects, so all three wanted gives 7; bit 8 (priority 3) is
     * never set here, and paused gives -1 to match every priority.
     */
    public final int buildFlags(boolean wantNormal, boolean wantElite, boolean wantChampion) {
        if (paused) return -1;
        int flags = 0;
        if (wantNormal) flags = 1;
        if (wantElite) flags |= 2;
        if (wantChampion) flags |= 4;
        return flags;
    }

    /**
     * Players of typeId 14, 5 or 15 are never attackable; otherwise a mode pairing or a team tie
     * is enough, for example either side in mode 3, both in mode 1, or modes 4 and 5 facing each
     * other.
     */
    protected static boolean canAttackPlayer(Actor self, Actor other) {
        return other.typeId != 14 && other.typeId != 5 && other.typeId != 15 && (other.mode == 3 || self.mode == 3 || (other.mode == 1 && self.mode == 1) || (other.mode == 5 && self.mode == 4) || (other.mode == 4 && self.mode == 5) || (self.alliance >= 0 && self.alliance == other.teamId) || (self.altGroupId >= 0 && self.altGroupId == other.teamId) || (other.alliance >= 0 && other.alliance == self.teamId));
    }

    /**
     * A visible target shifts the old lastX/lastY into prevX/prevY and records self's current
     * position before setting the target; an invisible one clears self's target.
     */
    protected final void selectTarget(Entity entity) {
        if (entity == null) return;
        Actor self = Actor.getSelf();
        if (Actor.isVisible(entity.x, entity.y)) {
            prevX = lastX;
            prevY = lastY;
            lastX = self.x;
            lastY = self.y;
            self.targetEntity = entity;
            ThreadUtil.sleep(200L);
        } else {
            self.targetEntity = null;
        }
    }

    // ── Player targeting ──

    protected static void moveToPlayer(Actor actor) {
        // The y coordinate goes through Engine.toScreenY before the move, and focus is set after
        // it.
        if (actor == null) return;
        Actor self = Actor.getSelf();
        Actor.moveTo(actor.x, Engine.toScreenY(actor.x, actor.y));
        self.focus = actor;
        ThreadUtil.sleep(100L);
    }

    protected final void approachMob(Mob mob) {
        if (mob == null) return;
        // Converts y with Engine.toScreenY like moveToPlayer, then makes the mob self's target.
        Actor.moveTo(mob.x, Engine.toScreenY(mob.x, mob.y));
        Actor.getSelf().targetEntity = mob;
        ThreadUtil.sleep(100L);
    }

    // Build target slots for the multi-target display and the lightning effect

    public static void dispatchTargets(ItemGroup ig) {
        // Mobs fill the first slots and players the rest, all colored from teamColors[ig.count -
        // 1], so ig.count must be at least 1.
        if (mobTargets.size() <= 0 && playerTargets.size() <= 0) return;
        TargetSlot[] slots = new TargetSlot[mobTargets.size() + playerTargets.size()];
        for (int i = 0; i < mobTargets.size(); ++i) {
            slots[i] = new TargetSlot();
            slots[i].color = Assets.teamColors[ig.count - 1];
            slots[i].entity = (Entity) mobTargets.elementAt(i);
        }
        for (int i = 0; i < playerTargets.size(); ++i) {
            slots[i + mobTargets.size()] = new TargetSlot();
            slots[i + mobTargets.size()].color = Assets.teamColors[ig.count - 1];
            slots[i + mobTargets.size()].actor = (Actor) playerTargets.elementAt(i);
        }
        // Build visual lightning effects
        if (slots.length > 1) {
            // A default BoltPoint is kept when the first slot has neither an entity nor an actor.
            BoltPoint start = new BoltPoint();
            if (slots[0].entity != null) {
                start = new BoltPoint(slots[0].entity.x, slots[0].entity.y);
            } else if (slots[0].actor != null) {
                start = new BoltPoint(slots[0].actor.x, slots[0].actor.y);
            }
            SyncVector endPoints = new SyncVector();
            for (int i = 1; i < slots.length; ++i) {
                if (slots[i].entity != null) {
                    endPoints.addElement(new BoltPoint(slots[i].entity.x, slots[i].entity.y));
                } else if (slots[i].actor != null) {
                    endPoints.addElement(new BoltPoint(slots[i].actor.x, slots[i].actor.y));
                }
                if (i > 5) break;
            }
            Lightning.spawn(endPoints, start, Actor.getSelf().getBoltColor());
        }
        // Self keeps the full slot array, even when no lightning is drawn.
        Actor.getSelf().targetSlots = slots;
    }

    // ── Party invite handling ──

    private boolean isPartyLeader() {
        // Both leader checks are false without an active team or when the party list is empty.
        return teamActive && (Assets.invites.size() > 0) && (((PartyInvite) Assets.invites.firstElement()).teamId == Actor.getSelf().teamId);
    }

    /**
     * Opposite of isPartyLeader: the first party entry belongs to another team, which makes it a
     * different member.
     */
    protected final boolean followsPartyLeader() {
        return teamActive && (Assets.invites.size() > 0) && (((PartyInvite) Assets.invites.firstElement()).teamId != Actor.getSelf().teamId);
    }
    // ── Target cycling ──

    private void cycleNext() {
        if (BotConfig.cycleMode) {
            // The index wraps, so with three cycle slots index 2 goes back to 0; the leader then
            // announces the slot.
            cursor = BotConfig.cycleSlots[BotConfig.cycleIndex = (BotConfig.cycleIndex + 1) % BotConfig.cycleSlots.length];
            enterZone(cursor);
            if (isPartyLeader()) GameApi.getInstance().sendChat("khu " + cursor);
        } else {
            switchZone(Engine.currentZone);
        }
    }

    private boolean hasNearbyEnemy(int targetMask, int x, int y) {
        // A mask of 4 or more (the champion bit without paused) turns avoidance off; -1 still
        // scans the list.
        if (targetMask >= 4) return false;
        for (int i = 0; i < targets.size(); ++i) {
            Entity entity = (Entity) targets.elementAt(i);
            boolean matches;
            // --i keeps the loop from skipping the element that moves into the removed position.
            if (entity.priority == 0 || entity.hp <= 0 || entity.status == 0) {
                targets.removeElement(entity);
                --i;
                continue;
            }
            // True for tracked mobs that the current filter does not want
            matches = entity.priority == 3 ? !(this instanceof GroupBot) && !(this instanceof AutoAttack) : !((!entity.boss || (targetMask & 6) == 6) && (entity.priority != 1 || (targetMask & 2) != 0) && (entity.priority != 2 || (targetMask & 4) != 0));
            // A mob counts as near when it is within 90 of the point on both axes.
            if (matches && Geometry.abs(x - entity.x) <= 90 && Geometry.abs(y - entity.y) <= 90) return true;
        }
        return false;
    }

    private boolean isNearEnemyPlayer(int x, int y) {
        // Player avoidance is off unless avoidPlayers is set, and GroupBot never uses it.
        if (!Actor.avoidPlayers || this instanceof GroupBot) return false;
        for (int i = 0; i < players.size(); ++i) {
            Actor player = (Actor) players.elementAt(i);
            if (!isIdle(player) && Geometry.abs(x - player.x) <= 300 && Geometry.abs(y - player.y) <= 300)
                return true;
        }
        return false;
    }
    // ── Target scoring and selection ──

    /**
     * Find the mob closest to the given tile position inside the attack reach box.
     */
    protected static Entity findTargetAt(int tileX, int tileY) {
        // The reach box spans halfWidth+10 on each side in x; with halfWidth 20 and tileX 100 that
        // is 70..130.
        Entity best = null;
        Actor self = Actor.getSelf();
        int minX = tileX - self.getHalfWidth() - 10;
        int maxX = tileX + self.getHalfWidth() + 10;
        // The top edge extends 40 more in poses 0, 1, 3 and 5, and the bottom edge is capped at
        // tileY+30.
        int minY = tileY - self.getHalfHeight() - ((self.pose.code == 0 || self.pose.code == 1 || self.pose.code == 3 || self.pose.code == 5) ? 40 : 0);
        int maxY = tileY + self.getHalfHeight();
        if (maxY > tileY + 30) maxY = tileY + 30;
        int bestDist = -1;
        for (int i = 0; i < Assets.mobs.size(); ++i) {
            Entity mob = (Entity) Assets.mobs.elementAt(i);
            int distX = Math.abs(tileX - mob.tileX);
            int distY = Math.abs(tileY - mob.tileY);
            // Distance is the larger of the two axis gaps; mobs with status 0 or 1 are skipped,
            // and on equal distance the earliest mob is kept.
            int dist = distX > distY ? distX : distY;
            if (minX <= mob.tileX && mob.tileX <= maxX && minY <= mob.tileY && mob.tileY <= maxY && mob.status != 0 && mob.status != 1) {
                if (bestDist == -1 || dist < bestDist) {
                    best = mob;
                    bestDist = dist;
                }
            }
        }
        return best;
    }

    /**
     * Walk the waypoint path to the next point that has a reachable mob and target it.
     */
    protected final void attackNearest(int targetFlags, boolean canSwitch) {
        // An index outside the path is reset to 0; a pathIndex of -1 from reset also lands here.
        if (BotConfig.pathIndex < 0 || BotConfig.pathIndex >= BotConfig.pathX.size())
            BotConfig.pathIndex = 0;
        // This returns once a waypoint qualifies, or at the end of the list, where the walk wraps
        // to 0 and may switch zone.
        for (; ; ) {
            int wpX = (Integer) BotConfig.pathX.elementAt(BotConfig.pathIndex);
            int wpY = (Integer) BotConfig.pathY.elementAt(BotConfig.pathIndex);
            Entity nearMob = findTargetAt(wpX, wpY);
            // A waypoint qualifies only if neither it nor its nearest reachable mob has an avoided
            // mob within 90, no enemy player is within 300 of it, and such a mob exists.
            if (!hasNearbyEnemy(targetFlags, wpX, wpY) && !isNearEnemyPlayer(wpX, wpY) && nearMob != null && !hasNearbyEnemy(targetFlags, nearMob.tileX, nearMob.tileY)) {
                // prevX/prevY record the position before the walk so runCycle can return there.
                prevX = Actor.getSelf().x;
                prevY = Actor.getSelf().y;
                Actor.moveTo(wpX, wpY);
                Actor.getSelf().targetEntity = nearMob;
                GameApi.getInstance().setTarget(nearMob.targetSlot);
                ThreadUtil.sleep(100L);
                return;
            }
            BotConfig.pathIndex++;
            // A single call can scan every remaining waypoint; reaching the end wraps to 0, may
            // cycle the zone and returns without a target.
            if (BotConfig.pathIndex != BotConfig.pathX.size()) continue;
            BotConfig.pathIndex = 0;
            if (Actor.autoSwitchZone && canSwitch) cycleNext();
            return;
        }
    }

    /**
     * Core target selection. Scores mobs by priority and the number of mobs around them
     * (capped by the active skill's target count); ties go to the one closest to the partner or self.
     */
    protected Entity findBestTarget(Actor self, int targetMask, int targetFlags, Actor partner, boolean canSwitch) {
        // In path mode the walk does the choosing, and the return value is whatever mob is now in
        // reach of self's position.
        if (BotConfig.pathMode && BotConfig.pathX.size() > 0) {
            attackNearest(targetFlags, canSwitch);
            return findTargetAt(self.x, self.y);
        }
        Entity best = null;
        // In paused mode bestScore holds a priority, bestDist a y and bestX an x; in normal mode
        // they hold the packed score and a distance.
        int score, bestScore = -1, bestDist = -1, bestX = -1, candidateScore;
        SyncVector mobs = Assets.mobs;
        Entity mob;
        for (int i = 0; i < mobs.size(); i++) {
            mob = (Entity) mobs.elementAt(i);
            if (mob == null || mob.hp <= 0 || mob.status == 0 || mob.status == 1 || !isTargetable(mob, targetMask) || !matchesFilter(mob.priority, targetFlags))
                continue;
            // With a partner from another team, mobs farther than 1000 from that partner are
            // skipped.
            if (partner != null && partner.teamId != Actor.getSelf().teamId) {
                candidateScore = Geometry.distance(mob.x, mob.y, partner.x, partner.y);
                if (candidateScore > 1000) continue;
            }
            if (hasNearbyEnemy(targetFlags, mob.tileX, mob.tileY) || isNearEnemyPlayer(mob.tileX, mob.tileY))
                continue;
            if (paused) {
                if (targetState != 157 && targetState != 158 && targetState != 159) {
                    // Lowest priority first, then topmost, then leftmost
                    if (bestDist == -1 || mob.priority < bestScore || mob.priority == bestScore && (mob.y < bestDist || mob.y == bestDist && mob.x < bestX)) {
                        bestScore = mob.priority;
                        bestDist = mob.y;
                        bestX = mob.x;
                        best = mob;
                    }
                } else if (mob.boss) {
                    best = mob;
                    break;
                }
            } else {
                // rangeLimit -1 means no range limit; otherwise mobs farther than the limit from
                // rangeX/rangeY are skipped.
                if (BotConfig.rangeLimit != -1 && Geometry.distance(BotConfig.rangeX, BotConfig.rangeY, mob.x, mob.y) > BotConfig.rangeLimit)
                    continue;

                // Count nearby alive mobs within 100x50 for AoE scoring
                int nearby = 0;
                Entity other, candidate = mob;
                for (int k = 0; k < mobs.size(); k++) {
                    other = (Entity) mobs.elementAt(k);
                    if (other != null && other.hp > 0 && other.status != 0 && other.status != 1 && isTargetable(other, targetMask) && matchesFilter(other.priority, targetFlags) && Geometry.abs(other.tileX - candidate.tileX) <= 100 && Geometry.abs(other.tileY - candidate.tileY) <= 50)
                        nearby++;
                }
                // The neighbour count includes the candidate itself and is capped by the active
                // skill's accuracy, if there is an active skill.
                if (activeSkill != null && nearby > activeSkill.accuracy) nearby = activeSkill.accuracy;
                // Priority sits above the neighbour count, so priority 2 with 3 neighbours scores
                // 35 and beats priority 1 with 15 (31); a count above 15 keeps only its low four
                // bits.
                score = candidate.priority << 4 | nearby & 0xF;

                // Tie-break on distance to the partner or to self
                candidateScore = partner != null && partner.teamId != Actor.getSelf().teamId ? Geometry.distance(partner.x, partner.y, mob.x, mob.y) : Geometry.distance(self.x, self.y, mob.x, mob.y);
                // A candidate replaces the best only with a higher score, or with an equal score
                // and a strictly smaller distance.
                if (score <= bestScore && (score != bestScore || candidateScore >= bestDist))
                    continue;
                bestScore = score;
                bestDist = candidateScore;
                best = mob;
            }
        }
        if (best != null) {
            selectTarget(best);
            return best;
        }
        // The fallback runs only after 1 s without an attack and when no quest item is waiting.
        if (System.currentTimeMillis() - lastAttackTime > 1000L && !hasPendingQuest()) {
            if (paused) {
                // Paused mode stores the skill slot for the current map in targetState and clears
                // the last position; otherwise the zone is cycled if allowed.
                int skillIdx = Engine.findSkillSlot(Engine.currentMap);
                if (skillIdx >= 0) targetState = skillIdx;
                lastY = -1;
                lastX = -1;
                ThreadUtil.sleep(500L);
            } else if (canSwitch && Actor.autoSwitchZone) cycleNext();
        }
        return null;
    }

    // Returns the first nearby player that passes all filters

    protected final Actor findNearbyPlayer(Actor self, int targetFlags) {
        // Returns the first match in list order, not the nearest; the rank check lets any player
        // through while self's rank is below 15.
        Actor player;
        for (int i = 0; i < Assets.players.size(); ++i) {
            player = (Actor) Assets.players.elementAt(i);
            if (player != null && !isIdle(player) && !hasNearbyEnemy(targetFlags, player.x, player.y) && !isNearEnemyPlayer(player.x, player.y) && !BotConfig.isExcluded(player.name) && ChatFilter.isAllowed(player.name) && (player.mode == 1 || player.alliance == self.teamId || self.rank < 15))
                return player;
        }
        return null;
    }

    // Scan players within bounding box, pick the closest attackable one

    protected static Actor findNearestPlayer(Actor self) {
        Actor best = null;
        Actor me = Actor.getSelf();
        // The box is centred on the given actor but sized from self; in poses 0, 1, 3 and 5 it
        // grows 40 both up and down.
        int minX = self.x - me.getHalfWidth() - 10;
        int maxX = self.x + me.getHalfWidth() + 10;
        int minY = self.y - me.getHalfHeight() - ((me.pose.code == 0 || me.pose.code == 1 || me.pose.code == 3 || me.pose.code == 5) ? 40 : 0);
        int maxY = self.y + me.getHalfHeight() + ((me.pose.code == 0 || me.pose.code == 1 || me.pose.code == 3 || me.pose.code == 5) ? 40 : 0);
        int bestDist = -1;
        for (int i = 0; i < Assets.players.size(); ++i) {
            Actor p = (Actor) Assets.players.elementAt(i);
            int distX = Math.abs(self.x - p.x);
            int distY = Math.abs(self.y - p.y);
            int dist = distX > distY ? distX : distY;
            if (p != null && minX <= p.x && p.x <= maxX && minY <= p.y && p.y <= maxY && !isIdle(p) && canAttackPlayer(me, p) && !BotConfig.isExcluded(p.name))
                if (bestDist == -1 || dist < bestDist) {
                    best = p;
                    bestDist = dist;
                }
        }
        // The given actor's focus is overwritten even when nothing is found, which clears it.
        self.focus = best;
        return best;
    }

    // ── Main PK/PvE attack cycle ──
    // Finds targets, casts skills, handles buffs and revives

    protected final void runCycle(int targetMask, int targetFlags) {
        // Nothing runs while hasStatusEffect holds.
        Actor self = Actor.getSelf();
        if (hasStatusEffect()) return;

        // The partner is the inviter of the first party entry, used for distance limits in
        // findBestTarget.
        Actor partner = teamActive && Assets.invites.size() > 0 ? ((PartyInvite) Assets.invites.firstElement()).inviter : null;
        // Because && binds tighter than ||, the follow leader may switch only while
        // WaitGate.allRequiredNearby() holds. Without a team or a follow name, switching is always
        // allowed.
        boolean canSwitch = !teamActive || BotConfig.followName == null || self.name.equals(BotConfig.followName) && WaitGate.allRequiredNearby();

        // Load or find target
        Entity currentTarget = self.targetEntity;
        Actor playerTarget = self.focus;
        // Auto-target replaces the player target when there is none, when it is excluded, or when
        // it is neither allowed by ChatFilter nor attackable; the first match is tried before the
        // nearest one.
        if (BotConfig.autoTarget && (playerTarget == null || BotConfig.isExcluded(playerTarget.name) || (!ChatFilter.isAllowed(playerTarget.name) && !canAttackPlayer(self, playerTarget)))) {
            playerTarget = findNearbyPlayer(self, targetFlags);
            if (playerTarget == null) playerTarget = findNearestPlayer(self);
        }
        // nearPlayer marks a target that ChatFilter allows; the cast path approaches it and may
        // change stance.
        boolean nearPlayer = playerTarget != null && ChatFilter.isAllowed(playerTarget.name);
        if (playerTarget == null && pendingStance) {
            GameApi.getInstance().setStance(0);
            pendingStance = false;
        }

        // Use item 257 at most every 5 seconds
        if (BotConfig.autoTarget && self.rank >= 5 && System.currentTimeMillis() - lastAlertTime > 5000L) {
            Item item = Actor.findItem(257);
            if (item != null && item.info.category == 257)
                GameApi.getInstance().useItem(item.slot);
            lastAlertTime = System.currentTimeMillis();
        }

        // Path mode: advance along walkpoints
        if (BotConfig.pathMode && BotConfig.pathX.size() > 0 && BotConfig.pathIndex < 0) {
            attackNearest(targetFlags, canSwitch);
            return;
        }

        boolean forceCycle = false;

        // If an avoided mob or an enemy player is near, switch zone or drop the current target
        if (hasNearbyEnemy(targetFlags, self.x, self.y) || isNearEnemyPlayer(self.x, self.y) || (currentTarget != null && hasNearbyEnemy(targetFlags, currentTarget.tileX, currentTarget.tileY))) {
            Assets.showMessage("Né");
            // When switching is not allowed, the target is dropped and forceCycle may send self
            // back to prevX/prevY.
            if (!Actor.autoSwitchZone || !canSwitch) forceCycle = true;
            else {
                cycleNext();
                return;
            }
            currentTarget = null;
        }

        // Re-evaluate target if dead or filtered out
        if (currentTarget == null || currentTarget.status == 0 || !isTargetable(currentTarget, targetMask) || !matchesFilter(currentTarget.priority, targetFlags) || System.currentTimeMillis() - lastAttackTime > 5000L) {
            currentTarget = findBestTarget(self, targetMask, targetFlags, partner, canSwitch);
        }
        if (currentTarget == null && forceCycle && prevX > 0 && prevY > 0)
            Actor.moveTo(prevX, prevY);
        // Revive a dead party member with a ready revive skill
        if (Actor.reviveAllies && Assets.invites.size() > 0 && self.pose.code == 6 && self.hp > 0) {
            for (int i = 0; i < self.skills.size(); i++) {
                Skill sk = (Skill) self.skills.elementAt(i);
                if (sk != null && sk.def.category == 4) {
                    if (!sk.isCoolingDown()) {
                        for (int j = 0; j < Assets.invites.size(); j++) {
                            PartyInvite rInv = (PartyInvite) Assets.invites.elementAt(j);
                            if (rInv.teamId != self.teamId && rInv.inviter != null && rInv.inviter.hp <= 0) {
                                Actor ally = rInv.inviter;
                                // Self walks to the fallen ally only when it is more than 50 away
                                // on an axis; the 500 ms pause comes before the revive request.
                                if (Math.abs(self.x - ally.x) > 50 || Math.abs(self.y - ally.y) > 50)
                                    Actor.moveTo(ally.x, ally.y);
                                ThreadUtil.sleep(500L);
                                GameApi.getInstance().revive(rInv.teamId);
                                sk.startTime = System.currentTimeMillis();
                                sk.flashing = true;
                                self.castSkill(Assets.actionNames[sk.def.actionCode], 0);
                                ThreadUtil.sleep(1000L);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Prefer tracked priority mobs
        if (Actor.preferTagged && !paused && (currentTarget == null || currentTarget.priority == 0 && (targetFlags & 6) != 0)) {
            boolean wantQuest = (targetFlags & 2) != 0;
            boolean wantBoss = (targetFlags & 4) != 0;
            for (int i = 0; i < targets.size(); ++i) {
                Entity target = (Entity) targets.elementAt(i);
                if (target.hp > 0 && target.status != 0 && target.status != 1 && !hasNearbyEnemy(targetFlags, target.tileX, target.tileY) && !isNearEnemyPlayer(target.tileX, target.tileY) && isTargetable(target, targetMask) && ((wantQuest && target.priority == 1) || (wantBoss && target.priority == 2))) {
                    currentTarget = target;
                    selectTarget(target);
                    break;
                }
            }
        }

        // Cast best available skill
        if (activeSkill == null) return;
        Skill toUse = activeSkill;
        // A replacement is searched for only while the active skill is cooling down and chaining
        // is on or the bot is a FollowBot.
        if (toUse.isCoolingDown() && (Actor.chainSkills || this instanceof FollowBot)) {
            for (int j = 0; j < self.skills.size(); ++j) {
                Skill skill = (Skill) self.skills.elementAt(j);
                // A skill counts as ready 300 ms early: with a 1000 ms cooldown it may be used 700
                // ms after its start.
                if (skill == null || System.currentTimeMillis() - skill.startTime < skill.cooldownMs - 300L) continue;
                boolean viable = true;
                if (skill.def.category == 2) {
                    if (((self.equipment == null && Actor.noTargetSkill) || skill.def.actionCode < 67 || skill.def.actionCode > 72) && (Actor.allowCast || skill.def.actionCode != 31)) {
                        if (skill.def.actionCode != 15 || !Actor.lowHpGuard || self.hp < self.maxHp * Actor.hpPct / 100 && self.needsHeal) {
                            if (skill.def.actionCode != 6 || self.needsHeal) {
                                // Skip if a buff with the same id still has at least 2s left
                                int servSec = (int) (System.currentTimeMillis() / 1000);
                                boolean alreadyBuffed = false;
                                for (int bi = 0; bi < self.buffs.size(); bi++) {
                                    Buff bf = (Buff) self.buffs.elementAt(bi);
                                    if (bf != null && (bf.def.id == skill.def.id || (skill.def.actionCode == 58 && bf.def.kind == 7))
                                            && (bf.duration - (servSec - bf.startSec)) >= 2) {
                                        alreadyBuffed = true; break;
                                    }
                                }
                                if (alreadyBuffed) viable = false;
                            } else viable = false;
                        } else viable = false;
                    } else viable = false;
                } else if (skill.def.category == 3 && currentTarget != null && currentTarget.priority == 0 && currentTarget.hp > currentTarget.maxHp / 2) {
                    viable = !(skill.def.actionCode == 4
                            && (!Actor.lowHpGuard || self.hp >= self.maxHp * Actor.hpPct / 100));
                } else {
                    // Any other skill is viable only with one of the five listed action codes and
                    // a target that is not a priority-0 mob below half hp and that satisfies that
                    // code's condition on casting, hasDot or marked.
                    viable = (skill.def.actionCode == 7 || skill.def.actionCode == 16 || skill.def.actionCode == 25 || skill.def.actionCode == 34 || skill.def.actionCode == 43)
                            && currentTarget != null
                            && !(currentTarget.priority == 0 && currentTarget.hp < currentTarget.maxHp / 2)
                            && !((skill.def.actionCode == 7 || skill.def.actionCode == 16) && currentTarget.casting)
                            && !((skill.def.actionCode == 25 || skill.def.actionCode == 34) && !currentTarget.hasDot)
                            && !(skill.def.actionCode == 43 && !currentTarget.marked);
                }
                if (!viable) continue;
                toUse = skill;
                // Choosing a replacement adds a 500 ms pause before the cast.
                ThreadUtil.sleep(500L);
                break;
            }
        }
        GameApi.getInstance().useSkill(toUse.def.actionCode);
        // Category-2 skills are confirmed without a target list.
        if (toUse.def.category == 2) {
            GameApi.getInstance().confirm();
        } else if (BotConfig.autoTarget && playerTarget != null && !isIdle(playerTarget) && (nearPlayer || canAttackPlayer(self, playerTarget))) {
            // Player-targeting cast path
            if (nearPlayer) {
                // strength and defence act as the x and y reach; when the target is outside them
                // plus 30, self walks over at most once per 1.5 s.
                if ((toUse.def.category == 1 || toUse.def.category == 3) && (Geometry.abs(self.x - playerTarget.x) > toUse.strength + 30 || Geometry.abs(self.y - playerTarget.y) > toUse.defence + 30)) {
                    if (System.currentTimeMillis() - lastSkillTime > 1500L) {
                        moveToPlayer(playerTarget);
                        lastSkillTime = System.currentTimeMillis();
                    }
                }
                // Stance 3 is set for targets that are not allied and not already in mode 3;
                // pendingStance lets a later cycle undo it.
                if (playerTarget.alliance != self.teamId && playerTarget.mode != 3) {
                    pendingStance = true;
                    GameApi.getInstance().setStance(3);
                }
            }
            int rangeX = toUse.strength;
            int rangeY = toUse.defence;
            mobTargets.removeAllElements();
            playerTargets.removeAllElements();
            playerTargets.addElement(playerTarget);
            // The chosen player is always first, and the list stops at the skill's accuracy;
            // accuracy 3 allows two more targets from players, then mobs.
            for (int i = 0; i < Assets.players.size() && mobTargets.size() + playerTargets.size() < toUse.accuracy; ++i) {
                Actor player = (Actor) Assets.players.elementAt(i);
                if (player.hp > 0 && player.typeId != 14 && player.typeId != 5 && player.typeId != 15 && !player.equals(playerTarget) && ((player.mode == 3 || self.mode == 3) || (player.mode == 1 && self.mode == 1) || (self.alliance >= 0 && self.alliance == player.teamId) || (self.altGroupId >= 0 && self.altGroupId == player.teamId) || player.alliance == self.teamId) && !BotConfig.isExcluded(player.name) && playerTarget.x - rangeX <= player.x && player.x <= playerTarget.x + rangeX && playerTarget.y - rangeY <= player.y && player.y <= playerTarget.y + rangeY)
                    playerTargets.addElement(player);
            }
            for (int i = 0; i < Assets.mobs.size() && mobTargets.size() + playerTargets.size() < toUse.accuracy; ++i) {
                Entity mob = (Entity) Assets.mobs.elementAt(i);
                if (mob != null && mob.hp > 0 && mob.status != 0 && mob.status != 1 && playerTarget.x - rangeX <= mob.tileX && mob.tileX <= playerTarget.x + rangeX && playerTarget.y - rangeY <= mob.tileY && mob.tileY <= playerTarget.y + rangeY && matchesFilter(mob.priority, targetFlags) && (targetMask == -1 || mob.typeId == targetMask))
                    mobTargets.addElement(mob);
            }
            // The last argument is 2 on the player-target path and 1 on the mob path.
            GameApi.getInstance().sendTargets(mobTargets, playerTargets, 2);
        } else {
            // Mob-target cast path
            if (currentTarget == null || (targetMask != -1 && currentTarget.typeId != targetMask) || !matchesFilter(currentTarget.priority, targetFlags))
                return;
            // Out of reach clears self's target and returns, so the next cycle picks a new one.
            if ((toUse.def.category == 1 || toUse.def.category == 3) && (Geometry.abs(self.x - currentTarget.x) > toUse.strength + 30 || Geometry.abs(self.y - currentTarget.y) > toUse.defence + 30)) {
                self.targetEntity = null;
                return;
            }
            int rangeX = toUse.strength;
            int rangeY = toUse.defence;
            mobTargets.removeAllElements();
            playerTargets.removeAllElements();
            // Extra mobs use a fixed 100x50 box around the target's position, while players use
            // the skill's reach around its tile position.
            mobTargets.addElement(currentTarget);
            for (int i = 0; i < Assets.mobs.size() && mobTargets.size() + playerTargets.size() < toUse.accuracy; ++i) {
                Entity mob = (Entity) Assets.mobs.elementAt(i);
                if (mob != null && mob.hp > 0 && mob.status != 0 && mob.status != 1 && !mob.equals(currentTarget) && currentTarget.x - 100 <= mob.x && mob.x <= currentTarget.x + 100 && currentTarget.y - 50 <= mob.y && mob.y <= currentTarget.y + 50 && matchesFilter(mob.priority, targetFlags) && (targetMask == -1 || mob.typeId == targetMask))
                    mobTargets.addElement(mob);
            }
            for (int i = 0; i < Assets.players.size() && mobTargets.size() + playerTargets.size() < toUse.accuracy; ++i) {
                Actor player = (Actor) Assets.players.elementAt(i);
                if (player.hp > 0 && player.typeId != 14 && player.typeId != 5 && player.typeId != 15 && ((player.mode == 3 || self.mode == 3) || (player.mode == 1 && self.mode == 1) || (self.alliance >= 0 && self.alliance == player.teamId) || (self.altGroupId >= 0 && self.altGroupId == player.teamId) || player.alliance == self.teamId) && !BotConfig.isExcluded(player.name) && currentTarget.tileX - rangeX <= player.x && player.x <= currentTarget.tileX + rangeX && currentTarget.tileY - rangeY <= player.y && player.y <= currentTarget.tileY + rangeY)
                    playerTargets.addElement(player);
            }
            GameApi.getInstance().sendTargets(mobTargets, playerTargets, 1);
        }

        // After casting: reset cooldown and apply visual effects
        if (System.currentTimeMillis() - toUse.startTime >= toUse.cooldownMs) {
            toUse.startTime = System.currentTimeMillis();
            toUse.flashing = true;
            if (!BotConfig.dryRun) self.castSkill(Assets.actionNames[toUse.def.actionCode], 0);
        }
        lastAttackTime = System.currentTimeMillis();
        // Action 15 adds a 2 s pause after the cast.
        if (toUse.def.actionCode == 15) ThreadUtil.sleep(2000L);
    }

    // True when an unfinished quest target is within range and no enemy player is near it

    protected boolean hasPendingQuest() {
        // GroupBot and a disabled config never report pending items.
        if (this instanceof GroupBot || BotConfig.disabled) return false;
        GroundItem quest;
        Actor self = Actor.getSelf();
        // Any negative maxRange becomes -1, which means no range limit.
        int maxRange = BotConfig.maxRange < 0 ? -1 : BotConfig.maxRange;
        for (int i = 0; i < Assets.quests.size(); ++i) {
            quest = (GroundItem) Assets.quests.elementAt(i);
            // Item 218 in pose 1, and kind-19 items, pass unless done. Others pass only when
            // excluded and either more than 2 quests are held or the required item is held.
            if (quest.done || (self.pose.code != 1 || quest.def.itemId != 218) && quest.def.questKind != 19 && (!BotConfig.isExcluded(quest.def) || (Actor.questCount() <= 2 && (!quest.def.needsStatus || !Actor.hasItem(quest.def.itemId))))) continue;
            // The range uses quest.x/quest.y, but the enemy-player check uses the origin position.
            if ((maxRange < 0 || Geometry.distance(self.x, self.y, quest.x, quest.y) < maxRange) && !isNearEnemyPlayer(quest.originX, quest.originY))
                return true;
        }
        return false;
    }
    // ── Quest selection and dispatch ──

    protected final void selectQuests(int itemId) {
        // candidates is shared static state and is cleared before each scan, so initState must
        // have run.
        if (BotConfig.disabled) return;
        GroundItem quest;
        Actor self = Actor.getSelf();
        if (hasStatusEffect()) return;
        candidates.removeAllElements();
        // Paused mode yields -1, so avoidance still scans the tracked mobs for every item.
        int filterFlags = buildFlags(Actor.flagOne, Actor.flagTwo, Actor.flagThree);

        // Gather eligible quests
        for (int i = 0; i < Assets.quests.size(); ++i) {
            quest = (GroundItem) Assets.quests.elementAt(i);
            // Unlike hasPendingQuest, an item whose id equals the itemId argument also passes the
            // exclusion test.
            if (quest.done || ((self.pose.code != 1 || quest.def.itemId != 218) && ((!BotConfig.isExcluded(quest.def) && quest.def.itemId != itemId) || (Actor.questCount() <= 2 && quest.def.questKind != 19 && (!quest.def.needsStatus || !Actor.hasItem(quest.def.itemId)))))) continue;
            if (hasNearbyEnemy(filterFlags, quest.x, quest.y) || isNearEnemyPlayer(quest.x, quest.y)) continue;
            if (BotConfig.maxRange >= 0 && Geometry.distance(self.x, self.y, quest.x, quest.y) >= BotConfig.maxRange)
                continue;
            candidates.addElement(quest);
        }
        if (candidates.size() > 0) {
            // Self's position and target are saved and restored after all pick-ups, including
            // after an early exit.
            int homeX = self.x, homeY = self.y;
            Entity savedTarget = self.targetEntity;
            questLoop:
            for (int j = 0; j < candidates.size(); ++j) {
                quest = (GroundItem) candidates.elementAt(j);
                Actor.moveTo(quest.x, Engine.toScreenY(quest.x, quest.y));
                self.pendingQuest = quest;
                // Up to four attempts; stop all quests if an enemy player shows up or self dies
                for (int retries = 0; retries < 4 && quest.stage != 2 && !quest.done; ++retries) {
                    GameApi.getInstance().pickUp(quest.slotIndex);
                    if (WaitGate.waitPoll()) break;
                    if (isNearEnemyPlayer(self.x, self.y) || self.hp <= 0) break questLoop;
                }
                // Every visited item is marked done with a timestamp whether or not its stage
                // reached 2.
                quest.done = true;
                quest.doneTime = System.currentTimeMillis();
            }
            Actor.moveTo(homeX, homeY);
            self.targetEntity = savedTarget;
        }
    }
    // ── Interface navigation ──

    /**
     * Switch to state 22; there, use the first ready skill with action 67..72 when nothing is
     * equipped, otherwise show message 12.
     */
    protected final void openMenu() {
        // Off map 22, this only asks performAction to go there with zone -2, which skips zone
        // handling; a later call does the menu work.
        if (Engine.currentMap != 22) {
            performAction(22, -2, -1, -1);
            return;
        }
        Actor self;
        if ((self = Actor.getSelf()).equipment == null) {
            for (int i = 0; i < self.skills.size(); ++i) {
                Skill skill = (Skill) self.skills.elementAt(i);
                if (skill == null || skill.isCoolingDown() || skill.def.actionCode < 67 || skill.def.actionCode > 72) continue;
                GameApi.getInstance().useSkill(skill.def.actionCode);
                GameApi.getInstance().confirm();
                WaitGate.waitIdle();
                break;
            }
            ThreadUtil.sleep(200L);
            return;
        }
        // With equipment present, answerNpc(12, 3, 0) runs instead of a skill.
        Assets.answerNpc(12, 3, 0);
        WaitGate.waitIdle();
    }

    /**
     * True only when needsHeal is set, hp is below max and a buff of kind 12 is present.
     */
    protected static boolean hasStatusEffect() {
        Actor self = Actor.getSelf();
        if (self.needsHeal && self.hp < self.maxHp)
            for (int i = 0; i < self.buffs.size(); ++i) {
                Buff buff = (Buff) self.buffs.elementAt(i);
                if (buff != null && buff.def.kind == 12) return true;
            }
        return false;
    }

    // ── Abstract tick ──

    protected abstract void update();

    /**
     * Every bot renders as an empty string.
     */
    @Override
    public String toString() {
        return "";
    }
    static { Settings.setMode(44); staticInit(); }
    /**
     * Collections are null between releaseState or staticReset and the next initState.
     */
    public static void initState() {
        // deadTime starts at -1 here but is 0 after releaseState; every collection is a new empty
        // list.
        targets = new SyncVector();
        players = new SyncVector();
        selectedSlot = 0;
        deadWait = false;
        deadTime = -1L;
        mobTargets = new SyncVector();
        playerTargets = new SyncVector();
        candidates = new SyncVector();
    }
    /**
     * After this, any method that touches the lists throws NullPointerException until initState
     * runs again.
     */
    public static void releaseState() {
        fastMode = false;
        activeSkill = null;
        waiting = false;
        targets = null;
        players = null;
        selectedSlot = 0;
        deadWait = false;
        deadTime = 0L;
        mobTargets = null;
        playerTargets = null;
        candidates = null;
    }
    /**
     * At class load the static block sets mode 44 and then calls this, so mode 2 is the last one
     * set before the lists are built.
     */
    public static void staticInit() { Settings.setMode(2); initState(); }
    /**
     * Clears the same fields to the same values as releaseState, in the same order.
     */
    public static void staticReset() { fastMode = false; activeSkill = null; waiting = false; targets = null; players = null; selectedSlot = 0; deadWait = false; deadTime = 0L; mobTargets = null; playerTargets = null; candidates = null; }

    /**
     * No initializer here, so the list that the earlier static block's initState assigned survives
     * class loading; an initializer would run after that block and replace it.
     */
    private static SyncVector candidates;
}
