package game;

/**
 * Escort mode: follows the marked target and uses skills on allies or enemies near it.
 */
public final class EscortMode extends AutoBot {

    /**
     * Starts from a cleared state. areaIndex comes from GameMap.currentZone and is passed to
     * handleAction whenever the bot has to travel back to map state 33.
     */
    public EscortMode() {
        resetState();
        areaIndex = GameMap.currentZone;
    }

    /**
     * A null player does nothing. Otherwise the bot teleports onto the player and makes it the
     * move target, then waits 100 ms before the cycle carries on.
     */
    private static void followTarget(Player t) {
        if (t == null) return;
        Player c = Player.current();
        Player.moveTo(t.x, t.y);
        c.targetPlayer = t;

        Sleeper.sleep(100);
    }

    @Override
    public final String toString() {
        return "Dẫn trẻ";
    }

    @Override
    protected final void performCycle() {
        // Each early return ends this pass, and the next pass starts again from the top. The
        // checks run in a fixed order: death, then map state, then the player's state and quest,
        // then the escort target.
        Player c = Player.current();
        if (c.hp <= 0) {
            handleRespawn(true);
            return;
        }

        if (GameMap.currentMapId != 33) {
            handleAction(33, areaIndex, -1, -1);
            return;
        }

        c = Player.current();
        // The screen is dismissed when the player's state is not 17 or the quest is on its last
        // step. For example, with 5 steps, index 4 ends the escort.
        if (c.status != 17 || c.activeQuest.kind >= c.activeQuest.choices.length - 1) {
            GameScreen.dismiss();
            return;
        }

        if (c.target == null) {
            // With no escort target yet, the bot sends action 17 and waits 2 s before the next
            // pass looks again.
            GameWorld.sendAction(17, 0, 0);

            Sleeper.sleep(2000);
            return;
        }

        // The bot only teleports when it is more than 200 units from the escort target.
        if (MathUtil.distance(c.x, c.y, c.target.x, c.target.y) > 200) {
            followTarget(c.target);
        }

        c = Player.current();
        Skill sk = null;

        // activeSkill is the default choice. With autoUse on, the first ready category-2 skill
        // whose effect is not already on the player replaces it.
        if (activeSkill != null) {
            sk = activeSkill;
        }

        if (Player.autoUse) {
            for (int n = 0; n < c.skills.size(); n++) {
                Skill s = (Skill) c.skills.elementAt(n);
                if (s == null || s.isCoolingDown()) continue;
                // Slot 47 is only used when HP is below the threshold
                if (s.info.category == 2
                        && (s.info.index != 47 || c.hp < c.maxHp * Player.hpThresholdPct / 100)) {
                    // The threshold uses integer maths with the multiply first. For example, maxHp
                    // 1000 at 30 percent gives 300, so HP 299 qualifies.
                    boolean hasBuff = false;
                    for (int k = 0; k < c.buffs.size(); k++) {
                        Buff bf = (Buff) c.buffs.elementAt(k);
                        if (bf != null && bf.info.group == s.info.group) {
                            hasBuff = true;
                            break;
                        }
                    }
                    if (!hasBuff) {
                        sk = s;
                        Sleeper.sleep(500);
                        break;
                    }
                }
            }
        }

        boolean skipCast = false;
        if (sk == null) {
            // With no skill at all nothing is cast, but the potion checks below still run.
            skipCast = true;
        } else if (sk.info.category == 2) {
            // Buffs need no target
            Controller.instance().castSkill();
        } else {
            Entity toAtk = null;
            Player o = Player.current();

            // Prefer an ally close to the escort target
            Player ally = null;
            if (o.target != null) {
                // The first player that passes all the checks is picked. Its job must not be 14, 5
                // or 15. Either side must be 3, or both sides must be 1, or its id must match the
                // party leader or the party. It must also be within 200 of the escort target.
                for (int i = 0; i < GameWorld.players.size(); i++) {
                    Player cc = (Player) GameWorld.players.elementAt(i);
                    if (cc != null && cc.status != 14 && cc.status != 5 && cc.status != 15)
                        if (cc.team == 3
                                || o.team == 3
                                || cc.team == 1 && o.team == 1
                                || o.partyId >= 0 && o.partyId == cc.id
                                || o.guildId >= 0 && o.guildId == cc.id)
                            if (MathUtil.distance(cc.x, cc.y, o.target.x, o.target.y) < 200) {
                                ally = cc;
                                break;
                            }
                }
            }

            if (ally != null) {
                // Only move if out of range
                if (MathUtil.distance(ally.x, ally.y, c.target.x, c.target.y) < 200
                        && (MathUtil.abs(c.x - ally.x) > sk.damage || MathUtil.abs(c.y - ally.y) > sk.range)) {
                    // The x distance is checked against sk.damage and the y distance against
                    // sk.range.
                    followTarget(ally);
                }
                // The linked lists are rebuilt so the cast carries only this ally. Mode 2 is used
                // for player targets and mode 1 for monsters.
                Controller.instance().selectSkill(sk.info.index);
                linkedMonsters.removeAllElements();
                linkedPlayers.removeAllElements();
                linkedPlayers.addElement(ally);
                Controller.instance().sendTargets(linkedMonsters, linkedPlayers, 2);
            } else {
                // Otherwise an enemy close to the escort target
                Entity bestEnemy = null;
                Player o2 = Player.current();

                if (o2.target != null) {
                    for (int e = 0; e < GameWorld.enemies.size(); e++) {
                        Entity cc = (Entity) GameWorld.enemies.elementAt(e);
                        // The first living enemy whose kind is not 0 or 1 and that is within 200
                        // of the escort target is picked.
                        if (cc != null && cc.hp > 0 && cc.status != 0
                                && cc.status != 1)
                            if (MathUtil.distance(cc.tileX, cc.tileY, o2.target.x, o2.target.y) < 200) {
                                bestEnemy = cc;
                                break;
                            }
                    }
                }

                if (bestEnemy != null) {
                    toAtk = bestEnemy;
                    // Only move if out of range
                    if (MathUtil.distance(toAtk.tileX, toAtk.tileY, c.target.x, c.target.y) < 200
                            && (MathUtil.abs(c.x - toAtk.tileX) > sk.damage || MathUtil.abs(c.y - toAtk.tileY) > sk.range)) {
                        setTarget(toAtk);
                    }
                    Controller.instance().selectSkill(sk.info.index);
                    linkedMonsters.removeAllElements();
                    linkedPlayers.removeAllElements();
                    linkedMonsters.addElement(toAtk);
                    Controller.instance().sendTargets(linkedMonsters, linkedPlayers, 1);
                } else {
                    // With no ally and no enemy, nothing is cast this pass, but the potion checks
                    // below still run.
                    skipCast = true;
                }
            }
        }

        // castTime and flashing are set even when botPaused skips the key, so the cooldown
        // restarts either way.
        if (!skipCast && System.currentTimeMillis() - sk.castTime >= sk.cooldownMillis) {
            sk.castTime = System.currentTimeMillis();
            sk.flashing = true;
            if (!GameScreen.botPaused) {
                c.sendAction(GameWorld.skillTable[sk.info.index], 0);
            }
        }

        // ---- Auto potion mana ----
        if (Player.current().mp < Player.current().maxMp * Player.mpThresholdPct / 100)
            Player.current().useItemId(17);

        // ---- Auto potion health ----
        Player t = Player.current();
        // Below the HP threshold, item 16 is used unless a slot-21 buff still has at least 2 s
        // left. For example, a 10 s buff started 9 s ago has 1 s left, so the item is used.
        if (t.hp < t.maxHp * Player.hpThresholdPct / 100) {
            int now = (int) (System.currentTimeMillis() / 1000L);
            for (int i = 0; i < Player.current().buffs.size(); i++) {
                Buff b = (Buff) Player.current().buffs.elementAt(i);
                if (b.info.index == 21) {
                    if (b.durationSec - (now - b.startTime) >= 2) return;
                }
            }
            Player.current().useItemId(16);
        }
    }
}
