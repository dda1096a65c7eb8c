package app.combat;

import java.io.DataInputStream;

/**
 * Reads every message from the server (the command table in stubs/README.md) into what the
 * screens and bots read, and releases the waits that the bots hold.
 */
public final class PacketHandler implements ConnectionListener {
    public static String disconnected = "Mất kết nối";

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
        // Closing first also clears waiting before the message popup opens.
        MainCanvas.closeDialog();
        MainCanvas.showMessage(disconnected);
    }

    @Override
    public final void onReconnect() {
        SocketClient.getInstance().reconnect();
    }

    @Override
    public final void onMessage(Message message) {
        // A bad message is printed and dropped; fields read before the error stay applied and
        // later messages are still handled.
        try {
            this.handle(message.type, message.getStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Actor findPlayer(int id) {
        // Self is matched first, so it is found without being in players.
        if(id == Actor.getSelf().teamId) {
            return Actor.getSelf();
        }
        for(int i = 0; i < Assets.players.size(); i++) {
            Actor actor = (Actor)Assets.players.elementAt(i);
            if(actor.teamId == id) {
                return actor;
            }
        }
        return null;
    }

    private static Mob findMob(int id) {
        for(int i = 0; i < Assets.mobs.size(); i++) {
            Mob mob = (Mob)Assets.mobs.elementAt(i);
            if(mob.targetSlot == id) {
                return mob;
            }
        }
        return null;
    }

    /**
     * Wire order: int id, UTF name, byte class, a skipped short, short level, x, y, then int hp
     * and maxHp. Any change in order shifts every later field.
     */
    private static Actor readPlayer(DataInputStream in) throws Exception {
        Actor actor = new Actor();
        actor.teamId = in.readInt();
        actor.name = in.readUTF();
        actor.pose.code = in.readByte();
        in.readShort();
        actor.level = in.readShort();
        actor.x = in.readShort();
        actor.y = in.readShort();
        actor.hp = in.readInt();
        actor.maxHp = in.readInt();
        return actor;
    }

    private static Mob readMob(DataInputStream in) throws Exception {
        int id = in.readInt();
        int type = in.readShort();
        String name = in.readUTF();
        int level = in.readShort();
        int x = in.readShort();
        int y = in.readShort();
        int hp = in.readInt();
        // The last readInt is maxHp; arguments are evaluated left to right, so it is read after
        // hp.
        return new Mob(id, type, name, level, x, y, hp, in.readInt());
    }

    private static void addPlayer(Actor actor) {
        Actor old = findPlayer(actor.teamId);
        // A record with the same id is replaced, but self is never removed from players.
        if(old != null && old != Actor.getSelf()) {
            Assets.players.removeElement(old);
        }
        Assets.players.addElement(actor);
        Assets.activeActors.addElement(actor);
        // Invites from this player get the character now on the map.
        for(int i = 0; i < Assets.invites.size(); i++) {
            PartyInvite invite = (PartyInvite)Assets.invites.elementAt(i);
            if(invite.teamId == actor.teamId) {
                invite.inviter = actor;
            }
        }
        BotBase.addPlayer(actor);
    }

    /**
     * 1, 2 and 4 pick their channels; 0, 3 and any other value fall back to channelOne.
     */
    private static String channelTitle(int channel) {
        if(channel == 1) {
            return Strings.channelTwo[0];
        }
        if(channel == 2) {
            return Strings.channelThree[0];
        }
        if(channel == 4) {
            return Strings.channelFour[0];
        }
        return Strings.channelOne[0];
    }

    public final void handle(int type, DataInputStream in) throws Exception {
        Actor self = Actor.getSelf();
        switch(type) {
        case 50:
        case 52:
            MainCanvas.closeDialog();
            MainCanvas.showMessage(in.readUTF());
            break;
        case 51: {
            SaveSlotScreen slots = SaveSlotScreen.getInstance();
            slots.slotNames = new String[3];
            slots.slotDetails = new String[3];
            slots.counts = new int[3];
            slots.iconA = new int[3];
            slots.iconB = new int[3];
            slots.iconC = new int[3];
            slots.iconD = new int[3];
            slots.slotIconIndex = new byte[3];
            // At most three slots are filled; records past the third are left unread.
            int n = in.readByte();
            for(int i = 0; i < n && i < 3; i++) {
                slots.slotNames[i] = in.readUTF();
                slots.slotIconIndex[i] = in.readByte();
                int style = in.readShort();
                slots.counts[i] = in.readShort();
                slots.slotDetails[i] = Strings.classNames[slots.slotIconIndex[i] == 1 ? 1 : 0];
                // style 25 with 10 part groups gives part 5.
                slots.iconA[i] = style % Assets.partGroups.length;
                // Class 1 gets parts 0 and 1, every other class 9 and 10.
                slots.iconB[i] = slots.slotIconIndex[i] == 1 ? 0 : 9;
                slots.iconC[i] = slots.slotIconIndex[i] == 1 ? 1 : 10;
                slots.iconD[i] = style % Assets.partGroups.length;
            }
            MainCanvas.closeDialog();
            // During a reconnect the slot list only wakes the waiting threads instead of showing
            // the screen.
            if(SocketClient.reconnecting) {
                SocketClient.wakeWaiters();
            } else {
                slots.show();
            }
            break;
        }
        case 53:
            self.teamId = in.readInt();
            self.name = in.readUTF();
            self.pose.code = in.readByte();
            in.readShort();
            self.level = in.readShort();
            self.hp = in.readInt();
            self.maxHp = in.readInt();
            self.energy = in.readInt();
            self.maxEnergy = in.readInt();
            break;
        case 54: {
            Engine.releaseResources();
            // The previous map decides which loader runs below.
            int oldMap = Engine.currentMap;
            Engine.currentMap = in.readShort();
            int zone = in.readByte();
            self.x = in.readShort();
            self.y = in.readShort();
            Assets.activeActors.removeAllElements();
            self.targetEntity = null;
            // Each list is a signed byte count followed by its records, in this fixed order.
            for(int i = in.readByte(); i > 0; i--) {
                addPlayer(readPlayer(in));
            }
            for(int i = in.readByte(); i > 0; i--) {
                Assets.mobs.addElement(readMob(in));
            }
            int npcs = in.readByte();
            CharacterSprite.defs = new NpcDef[npcs];
            for(int i = 0; i < npcs; i++) {
                int npcId = in.readShort();
                CharacterSprite.defs[i] = new NpcDef();
                CharacterSprite.defs[i].name = in.readUTF();
                // The two shorts are read left to right; i ties the sprite to defs[i].
                CharacterSprite sprite = new CharacterSprite(0, in.readShort(), in.readShort(), i);
                sprite.teamId = npcId;
                sprite.name = CharacterSprite.defs[i].name;
                Assets.sprites.addElement(sprite);
            }
            for(int i = in.readByte(); i > 0; i--) {
                Assets.quests.addElement(new GroundItem(in.readInt(), in.readShort(), in.readUTF(), in.readShort(), in.readShort()));
            }
            int zones = in.readByte();
            Engine.slots.removeAllElements();
            // zoneCounts and Engine.slots receive the same values.
            Assets.getInstance().zoneCounts = new int[zones];
            for(int i = 0; i < zones; i++) {
                Assets.getInstance().zoneCounts[i] = in.readShort();
                Engine.slots.addElement(new Integer(Assets.getInstance().zoneCounts[i]));
            }
            MainCanvas.closeDialog();
            if(!(MainCanvas.currentScreen instanceof Assets)) {
                Assets.getInstance().show();
            }
            // busy goes true before the loader starts; MapLoadTask clears it when done. A first
            // map, with oldMap 0 or less, also takes ZoneLoadTask.
            MainCanvas.busy = true;
            // a map left loads through MapLoadTask, a zone of the same map through ZoneLoadTask
            new Thread(oldMap != Engine.currentMap && oldMap > 0 ? (Runnable)new MapLoadTask(zone) : new ZoneLoadTask(zone)).start();
            // Waiters are released when the load starts, not when it ends.
            SocketClient.reconnecting = false;
            SocketClient.wakeWaiters();
            WaitGate.wakeLoad();
            break;
        }
        case 55: {
            Actor actor = findPlayer(in.readInt());
            // Moves reported for self are ignored.
            if(actor != null && actor != self) {
                actor.facing = 1;
                actor.x = in.readShort();
                actor.y = in.readShort();
            }
            break;
        }
        case 56: {
            Actor actor = readPlayer(in);
            // A record for self updates only position and hit points, not name or level.
            if(actor.teamId == self.teamId) {
                self.x = actor.x;
                self.y = actor.y;
                self.hp = actor.hp;
                self.maxHp = actor.maxHp;
            } else {
                addPlayer(actor);
            }
            break;
        }
        case 57: {
            Actor actor = findPlayer(in.readInt());
            if(actor != null && actor != self) {
                Assets.players.removeElement(actor);
                Assets.activeActors.removeElement(actor);
                BotBase.addPlayer(actor);
            }
            break;
        }
        case 58: {
            Actor attacker = findPlayer(in.readInt());
            // Kind 1 targets a mob; every other kind targets a player.
            int kind = in.readByte();
            int targetId = in.readInt();
            int skillId = in.readShort();
            int damage = in.readInt();
            int hp = in.readInt();
            int maxHp = in.readInt();
            if(kind == 1) {
                Mob mob = findMob(targetId);
                if(mob != null) {
                    mob.hp = hp;
                    mob.maxHp = maxHp;
                    // Only the low byte picks the effect: skill 300 plays effect 44.
                    AnimEffect.addEffect(skillId & 0xFF, mob.x, mob.y - 10, 1);
                    BotBase.addTarget(mob);
                    // The first hit by self on a mob, while no entity is set, locks onto it and
                    // puts the follower 20 above self with cooldown 40.
                    if(attacker == self && self.entity == null) {
                        self.follower.x = self.x;
                        self.follower.y = self.y - 20;
                        self.follower.cooldown = 40;
                        self.entity = mob;
                    }
                }
            } else {
                Actor target = findPlayer(targetId);
                if(target != null) {
                    target.hp = hp;
                    target.maxHp = maxHp;
                    // No missile when a player hits itself or the attacker is not on the map.
                    if(attacker != null && attacker != target) {
                        Missile.spawnFromSkill(attacker.x, attacker.y - 20, false, (short)damage, skillId, target.x, target.y, target);
                    }
                }
            }
            // Woken even when the target is not found.
            WaitGate.wakeHit();
            break;
        }
        case 59: {
            Mob mob = findMob(in.readInt());
            if(mob != null) {
                mob.hp = 0;
                mob.status = 0;
                Assets.mobs.removeElement(mob);
                // Drops self's target if it was the dead mob.
                if(self.targetEntity == mob) {
                    self.targetEntity = null;
                }
            }
            break;
        }
        case 60: {
            Mob mob = readMob(in);
            // A mob with the same id is replaced, not duplicated.
            Mob old = findMob(mob.targetSlot);
            if(old != null) {
                Assets.mobs.removeElement(old);
            }
            Assets.mobs.addElement(mob);
            break;
        }
        case 61:
            Assets.quests.addElement(new GroundItem(in.readInt(), in.readShort(), in.readUTF(), in.readShort(), in.readShort()));
            break;
        case 62: {
            int id = in.readInt();
            for(int i = 0; i < Assets.quests.size(); i++) {
                GroundItem item = (GroundItem)Assets.quests.elementAt(i);
                // Removal then break, so the shifted indexes are never read.
                if(item.slotIndex == id) {
                    item.done = true;
                    item.stage = 2;
                    Assets.quests.removeElementAt(i);
                    break;
                }
            }
            // Woken even when no item has that id.
            WaitGate.wakePoll();
            break;
        }
        case 63: {
            SyncVector items = new SyncVector();
            for(int n = in.readByte(); n > 0; n--) {
                int itemId = in.readShort();
                int count = in.readShort();
                items.addElement(new Item(itemId, count, in.readUTF()));
            }
            // The inventory is replaced whole, not merged.
            Actor.inventory = items;
            WaitGate.wakeIdle();
            break;
        }
        case 64:
            self.hp = in.readInt();
            self.maxHp = in.readInt();
            self.energy = in.readInt();
            self.maxEnergy = in.readInt();
            WaitGate.wakeIdle();
            break;
        case 65: {
            int channel = in.readByte();
            String sender = in.readUTF();
            String text = in.readUTF();
            ChannelManager.getInstance().sendTo(channelTitle(channel), sender, text);
            // Index -1 stands for self, so self is checked first; only the first name match gets
            // the bubble.
            for(int i = -1; i < Assets.players.size(); i++) {
                Actor actor = i < 0 ? self : (Actor)Assets.players.elementAt(i);
                if(actor.name.equals(sender)) {
                    SpeechBubble.show(text, actor);
                    break;
                }
            }
            break;
        }
        case 66: {
            int where = in.readByte();
            String text = in.readUTF();
            // 1 goes to the top notice; any other value is shown as a message.
            if(where == 1) {
                Assets.topNotice = text;
            } else {
                Assets.showMessage(text);
            }
            if(BotConfig.currentTask instanceof StaminaBuff) {
                ((StaminaBuff)BotConfig.currentTask).checkSpawn(text);
            }
            WaitGate.wakeMain();
            break;
        }
        case 67:
            in.readShort();
            Assets.showMessage(in.readUTF());
            // This message releases all five of these waits at once.
            WaitGate.wakeNet();
            WaitGate.wakeDialog();
            WaitGate.wakeSpawn();
            WaitGate.wakeSave();
            WaitGate.wakeLoad();
            break;
        case 68:
            WaitGate.wakeMenu();
            WaitGate.wakeHit();
            break;
        case 69: {
            short effectId = in.readShort();
            // The length is read as an int; a stream shorter than it throws EOFException and
            // nothing is cached.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            EffectCache.put(effectId, data);
            break;
        }
        case 70: {
            // The list is rebuilt from scratch; accuracy is always 3 and one short per skill is
            // skipped.
            self.skills.removeAllElements();
            for(int n = in.readByte(); n > 0; n--) {
                Skill skill = new Skill();
                skill.def = new SkillDef();
                skill.id = in.readShort();
                skill.def.actionCode = skill.id;
                skill.def.id = skill.id;
                skill.def.name = in.readUTF();
                skill.cooldownMs = in.readInt();
                in.readShort();
                skill.strength = in.readShort();
                skill.defence = in.readShort();
                skill.accuracy = 3;
                // An animation is made only once per id, and only for ids within actionNames.
                if(skill.id >= 0 && skill.id < Assets.actionNames.length && Assets.actionNames[skill.id] == null) {
                    Assets.actionNames[skill.id] = new Animation(skill.id, 6);
                }
                self.skills.addElement(skill);
            }
            // The first skill becomes active; an empty list leaves none.
            self.skillSet = self.skills.size() > 0 ? (Skill)self.skills.elementAt(0) : null;
            BotBase.activeSkill = self.skillSet;
            break;
        }
        case 71:
            self.skillEffect = new SkillEffect(in.readShort(), 0L, 0);
            // Dispatch only when more than one target is known in all; a null mobTargets skips it.
            if(BotBase.mobTargets != null && BotBase.mobTargets.size() + BotBase.playerTargets.size() > 1) {
                ItemGroup group = new ItemGroup();
                group.count = 1;
                BotBase.dispatchTargets(group);
            }
            WaitGate.wakeIdle();
            break;
        case 72:
            WaitGate.wakePing();
            break;
        case 73: {
            int action = in.readByte();
            int playerId = in.readInt();
            String name = in.readUTF();
            // Action 0 announces and also records the invite; 2 removes it; any other value only
            // records it if new.
            if(action == 0) {
                Assets.showMessage(Strings.partyInvite + name);
            }
            PartyInvite found = null;
            // No break, so the last matching invite wins.
            for(int i = 0; i < Assets.invites.size(); i++) {
                if(((PartyInvite)Assets.invites.elementAt(i)).teamId == playerId) {
                    found = (PartyInvite)Assets.invites.elementAt(i);
                }
            }
            if(action == 2) {
                if(found != null) {
                    Assets.invites.removeElement(found);
                }
            } else if(found == null) {
                found = new PartyInvite(playerId, name);
                found.inviter = findPlayer(playerId);
                Assets.invites.addElement(found);
            }
            break;
        }
        case 74: {
            // the quest: state (0 none), its step of its steps, its NPC and the escort's target;
            // the holder is whole before the bot and the markers can see it
            int state = in.readByte();
            int index = in.readByte();
            // Holds the state and the step count; frame is the current step.
            Animation quest = new Animation(state, in.readByte());
            quest.frame = index;
            // Only the low byte of the short is kept.
            Assets.questNpc = (byte)in.readShort();
            int x = in.readShort();
            int y = in.readShort();
            String name = in.readUTF();
            // State 0 clears the quest.
            self.animation = state == 0 ? null : quest;
            self.state = state;
            Actor child = null;
            // A negative x means no escort target, and target becomes null.
            if(x >= 0) {
                child = new Actor();
                child.name = name;
                child.x = x;
                child.y = y;
            }
            self.target = child;
            break;
        }
        default:
            break;
        }
    }
}
