package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Handles what the server sends (answer ids of the shared command table): fills the character
 * slots, the player, the map and its lists, chat, notices and effects, and releases the bot's
 * wait gates.
 */
public final class PacketHandler implements PacketListener
{
    public final void onConnected()
    {
    }

    /**
     * While a reconnect is under way, no connection error is shown.
     */
    public final void onError()
    {
        if (!SocketClient.reconnecting)
        {
            GameState.showMessage(Strings.connectError);
        }
    }

    /** In the game the client reconnects; elsewhere the user is told. */
    public final void onDisconnected()
    {
        // && binds tighter than ||, so this reconnects when the game world is the current screen,
        // or whenever a reconnect is already under way.
        if (GameState.currentBar == GameWorld.instance && GameWorld.instance != null || SocketClient.reconnecting)
        {
            SocketClient.getInstance().onConnectionLost();
        }
        else
        {
            GameState.showMessage(Strings.connectError);
        }
    }

    /**
     * Any exception from one packet is printed and swallowed. This includes a payload cut short,
     * which shows up as an EOFException. Fields assigned before the failure keep their new values.
     */
    public final void onPacket(Packet packet)
    {
        try
        {
            handle(packet.type, packet.input());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each case reads its fields in the order the server writes them. Moving or skipping one read
     * shifts every later field.
     */
    private void handle(int type, DataInputStream in) throws Exception
    {
        // current() creates the player on first call, so me is never null here.
        Player me = Player.current();
        switch (type)
        {
            case 50:
            case 52:
                GameState.showMessage(in.readUTF());
                break;
            case 51:
                charList(in);
                break;
            case 53:
                me.id = in.readInt();
                me.name = in.readUTF();
                me.classId = in.readByte();
                me.state.kind = (byte) me.classId;
                me.style = in.readShort();
                me.level = in.readShort();
                me.hp = in.readInt();
                me.maxHp = in.readInt();
                me.mp = in.readInt();
                me.maxMp = in.readInt();
                me.status = 0;
                break;
            case 70:
                skills(in, me);
                break;
            case 63:
                inventory(in);
                break;
            case 54:
                map(in, me);
                break;
            case 55:
            {
                Player p = GameWorld.findPlayer(in.readInt());
                // Both coordinates are read even when the player is unknown or is the user.
                int x = in.readShort();
                int y = in.readShort();
                if (p != null && p != me)
                {
                    // Facing is 1 when the new x is at or right of the old one, and 0 when the
                    // player moved left.
                    p.facing = x >= p.x ? 1 : 0;
                    p.x = x;
                    p.y = y;
                }
                break;
            }
            case 56:
                playerJoined(in, me);
                break;
            case 57:
            {
                Player p = GameWorld.findPlayer(in.readInt());
                if (p != null && p != me)
                {
                    GameWorld.players.removeElement(p);
                    AutoBot.trackPlayer(p);
                }
                break;
            }
            case 58:
                hit(in, me);
                break;
            case 59:
            {
                Entity e = GameWorld.findMonster(in.readInt());
                if (e != null)
                {
                    e.hp = 0;
                    e.status = 0;
                    // The modulo keeps the animation index in range for non-negative type ids.
                    FrameEffect.addSprite(e.typeId % GameWorld.animations.length, e.tileX, e.tileY, 1);
                    if (me.targetMonster == e)
                    {
                        me.targetMonster = null;
                    }
                }
                break;
            }
            case 60:
            {
                int id = in.readInt();
                // Java evaluates arguments left to right, so the order of the constructor's
                // arguments is the wire order.
                Entity e = new Entity(id, in.readShort(), in.readUTF(), in.readShort(), in.readShort(), in.readShort(), in.readInt(), in.readInt());
                // A monster resent with a known id replaces the old one, in both the world and the
                // bot's target list, instead of being added twice.
                Entity old = GameWorld.findMonster(id);
                if (old != null)
                {
                    GameWorld.enemies.removeElement(old);
                    AutoBot.targetList.removeElement(old);
                }
                GameWorld.enemies.addElement(e);
                AutoBot.addTarget(e);
                WaitGate.signalRespawn();
                break;
            }
            case 61:
                GameWorld.drops.addElement(new Drop(in.readInt(), new ItemDef(in.readShort(), in.readUTF()), in.readShort(), in.readShort()));
                break;
            case 62:
            {
                int id = in.readInt();
                int picker = in.readInt();
                // Only the first drop with the id is removed. The break also stops the index loop
                // from skipping the element that slides into the removed slot.
                for (int i = 0; i < GameWorld.drops.size(); i++)
                {
                    Drop d = (Drop) GameWorld.drops.elementAt(i);
                    if (d.dropId == id)
                    {
                        d.state = 2;
                        d.taken = true;
                        GameWorld.drops.removeElement(d);
                        break;
                    }
                }
                // The short wait is woken for the user's own pickup, even when the drop was not in
                // the list.
                if (picker == me.id)
                {
                    WaitGate.wakeShort();
                }
                break;
            }
            case 64:
            {
                // A respawn is signalled only when this update brings HP from 0 or below to above
                // 0.
                boolean wasDead = me.hp <= 0;
                me.hp = in.readInt();
                me.maxHp = in.readInt();
                me.mp = in.readInt();
                me.maxMp = in.readInt();
                if (wasDead && me.hp > 0)
                {
                    WaitGate.signalRespawn();
                }
                WaitGate.signalSync();
                break;
            }
            case 65:
                chat(in.readByte(), in.readUTF(), in.readUTF());
                break;
            case 66:
                notice(in.readByte(), in.readUTF());
                break;
            case 67:
            {
                Mob npc = GameWorld.findMob(in.readShort());
                String text = in.readUTF();
                // An unknown NPC id puts the bubble over the user.
                SpeechBubble.show(text, npc != null ? npc : me);
                WaitGate.signalDialog();
                break;
            }
            case 68:
            {
                Mob npc = GameWorld.findMob(in.readShort());
                // n is a signed byte. When it is zero or negative, no bubble is shown, but the
                // menu and shop gates are released either way.
                int n = in.readByte();
                String text = "";
                for (int i = 0; i < n; i++)
                {
                    // Lines are joined with newlines, e.g. "A" and "B" give "A\nB".
                    text += (i > 0 ? "\n" : "") + in.readUTF();
                }
                if (n > 0)
                {
                    SpeechBubble.show(text, npc != null ? npc : me);
                }
                WaitGate.signalMenu();
                WaitGate.signalShop();
                break;
            }
            case 69:
                SkillEffCache.store(in.readShort(), Utils.readStreamBytes(in));
                break;
            case 71:
            {
                Skill s = SkillRegistry.findSkill(in.readShort());
                if (s != null)
                {
                    s.castTime = System.currentTimeMillis();
                    s.flashing = true;
                    // Every confirmation raises the rank and adds a fresh effect that starts at 0.
                    s.rank++;
                    me.skillEffects.items.addElement(new SkillEffect(s.skillId, 0L, 0));
                }
                // Progress is signalled even when the skill id is unknown.
                WaitGate.signalProgress();
                break;
            }
            case 73:
                party(in.readByte(), in.readInt(), in.readUTF(), me);
                break;
            case 74:
            {
                // The quest: its state, its step of its steps, its NPC, and the escort's child as an
                // NPC (17) on the map.
                byte status = in.readByte();
                byte index = in.readByte();
                int count = in.readByte();
                // Only the low byte of the short is kept.
                GameWorld.questNpc = (byte) in.readShort();
                int x = in.readShort();
                int y = in.readShort();
                // Status 0 clears the quest. Otherwise a quest is built with count empty step
                // slots.
                me.activeQuest = status == 0 ? null : new Quest(index, null, null, new String[count], null, (short) 0);
                me.status = status;
                // The previous escort's child leaves the map before the new one is placed.
                GameWorld.mobs.removeElement(me.target);
                // The name is on the wire only when x is 0 or more. npc() also adds the child to
                // the map's mobs.
                me.target = x < 0 ? null : npc(17, in.readUTF(), x, y);
                Mob.resetAll();
                break;
            }
            case 75:
            {
                // The "Diệt ma" board is a picture: its pixels are the board's cells.
                byte[] png = Utils.readStreamBytes(in);
                GameWorld world = GameWorld.getScreen();
                // Copies a 60 by 10 region (600 pixels, scan length 60) into world.grid from
                // offset 0. The image must be at least 60 by 10, and the grid must hold at least
                // 600 ints.
                Image.createImage(png, 0, png.length).getRGB(world.grid, 0, 60, 0, 0, 60, 10);
                new Thread(new AiTurnTask(world)).start();
                break;
            }
            default:
                break;
        }
    }

    private void charList(DataInputStream in) throws Exception
    {
        LoadGameScreen screen = LoadGameScreen.getInstance();
        // The slot arrays are always 3 long. Slots past n stay null or 0, and entries past the
        // third are not read.
        int n = in.readByte();
        screen.slotNames = new String[3];
        screen.slotInfos = new String[3];
        screen.slotTypes = new byte[3];
        screen.portraitIds = new int[3];
        screen.frameIds = new int[3];
        screen.iconIds = new int[3];
        screen.badgeIds = new int[3];
        screen.counts = new int[3];
        for (int i = 0; i < n && i < 3; i++)
        {
            screen.slotNames[i] = in.readUTF();
            byte cls = in.readByte();
            int style = in.readShort();
            screen.slotTypes[i] = cls;
            // An out-of-range class falls back to class name 0, and an out-of-range style falls
            // back to portrait 0.
            screen.slotInfos[i] = Strings.classNames[cls >= 0 && cls < Strings.classNames.length ? cls : 0];
            screen.portraitIds[i] = style >= 0 && style < GameWorld.frameSets.length ? style : 0;
            screen.frameIds[i] = cls == 0 ? 9 : 0;
            screen.iconIds[i] = cls == 0 ? 10 : 1;
            screen.counts[i] = in.readShort();
        }
        if (n > 0 && screen.selectedSlot < 0)
        {
            screen.selectedSlot = 0;
        }
        // During a reconnect the list is refreshed without reopening the screen.
        if (SocketClient.reconnecting)
        {
            SocketClient.notifyReconnect();
            return;
        }
        GameState.closeScreen();
        screen.show();
    }

    private void skills(DataInputStream in, Player me) throws Exception
    {
        int n = in.readByte();
        // Cleared first, so a resent list replaces the old skills instead of adding to them.
        me.skills.removeAllElements();
        for (int i = 0; i < n; i++)
        {
            Skill s = new Skill();
            s.skillId = in.readShort();
            s.info = new ClassType();
            s.info.index = s.skillId;
            s.info.name = in.readUTF();
            s.cooldownMillis = in.readInt();
            s.manaCost = in.readShort();
            s.damage = in.readShort();
            s.range = in.readShort();
            // A skill that reaches nobody is cast on oneself.
            s.info.category = s.damage == 0 && s.range == 0 ? 2 : 1;
            s.info.group = s.skillId;
            me.skills.addElement(s);
            // Only ids inside the table's bounds are also stored in it.
            if (s.skillId >= 0 && s.skillId < GameWorld.skillTable.length)
            {
                GameWorld.skillTable[s.skillId] = s;
            }
            SkillRegistry.addSkill(s);
        }
        // The first skill becomes both the selected skill and the bot's; with no skills both are
        // null.
        me.skill = n > 0 ? (Skill) me.skills.elementAt(0) : null;
        AutoBot.activeSkill = me.skill;
    }

    private void inventory(DataInputStream in) throws Exception
    {
        int n = in.readByte();
        SyncVector items = new SyncVector();
        for (int i = 0; i < n; i++)
        {
            int id = in.readShort();
            int count = in.readShort();
            // An item's index is its position in this list, not an id from the server.
            items.addElement(new Item(i, new ItemDef(id, in.readUTF()), count));
        }
        // The list is filled before it is swapped in, so readers of Player.items never get a
        // half-built list.
        Player.items = items;
        WaitGate.signalLoad();
    }

    private void map(DataInputStream in, Player me) throws Exception
    {
        int mapId = in.readShort();
        int zone = in.readByte();
        me.x = in.readShort();
        me.y = in.readShort();
        me.zone = zone;
        me.targetMonster = null;
        me.targetPlayer = null;
        int oldMap = GameMap.currentMapId;
        GameMap.load(mapId, zone);
        // An old map id of 0 or less starts no cleanup.
        if (oldMap != mapId && oldMap > 0)
        {
            // The map left is dropped from the cache in the background.
            GameState.taskRunning = true;
            new Thread(new CleanupTask(oldMap)).start();
        }
        // Every list of the old map, the bot's included, is emptied before the new map's contents
        // are read.
        AutoBot.clearTargets();
        AutoBot.clearPlayers();
        GameWorld.players.removeAllElements();
        GameWorld.enemies.removeAllElements();
        GameWorld.mobs.removeAllElements();
        GameWorld.drops.removeAllElements();
        if (me.target != null)
        {
            // The escort's child came with the quest, just before the map.
            GameWorld.mobs.addElement(me.target);
        }
        int n = in.readByte();
        for (int i = 0; i < n; i++)
        {
            Player p = readPlayer(in);
            // The user's own entry in the list is skipped.
            if (p.id != me.id)
            {
                GameWorld.players.addElement(p);
                AutoBot.trackPlayer(p);
            }
        }
        n = in.readByte();
        for (int i = 0; i < n; i++)
        {
            Entity e = new Entity(in.readInt(), in.readShort(), in.readUTF(), in.readShort(), in.readShort(), in.readShort(), in.readInt(), in.readInt());
            GameWorld.enemies.addElement(e);
            AutoBot.addTarget(e);
        }
        n = in.readByte();
        for (int i = 0; i < n; i++)
        {
            npc(in.readShort(), in.readUTF(), in.readShort(), in.readShort());
        }
        n = in.readByte();
        for (int i = 0; i < n; i++)
        {
            GameWorld.drops.addElement(new Drop(in.readInt(), new ItemDef(in.readShort(), in.readUTF()), in.readShort(), in.readShort()));
        }
        n = in.readByte();
        // The array has at least one element, even when n is 0 or negative.
        int[] zones = new int[n > 0 ? n : 1];
        for (int i = 0; i < n; i++)
        {
            zones[i] = in.readShort();
        }
        GameWorld world = GameWorld.getScreen();
        world.zonePlayers = zones;
        // Teammates are looked up again in the new player list.
        for (int i = 0; i < GameWorld.teammates.size(); i++)
        {
            Teammate t = (Teammate) GameWorld.teammates.elementAt(i);
            t.player = GameWorld.findPlayer(t.id);
        }
        // The loaded map's index is set and the loading ended in the background.
        new Thread(new IndexClampTask(GameMap.entries.indexOf(new Integer(mapId)))).start();
        if (GameState.currentBar != world)
        {
            GameState.closeScreen();
            world.show();
        }
        // Arriving on a map is what ends a reconnect.
        if (SocketClient.reconnecting)
        {
            SocketClient.reconnecting = false;
            GameState.closeScreen();
            SocketClient.notifyReconnect();
        }
        WaitGate.signalMapLoad();
        WaitGate.signalTransition();
    }

    /** An NPC on the map, drawn with its name. */
    private static Mob npc(int npcId, String name, int x, int y)
    {
        if (Mob.types == null)
        {
            // 256 slots, one for each value of npcId & 0xFF.
            Mob.types = new MobType[256];
        }
        // Types are keyed by the low 8 bits, so ids 17 and 273 share slot 17. The first one
        // registered keeps its label.
        if (Mob.types[npcId & 0xFF] == null)
        {
            MobType t = new MobType();
            t.typeId = npcId;
            t.label = name;
            Mob.types[npcId & 0xFF] = t;
        }
        Mob mob = new Mob(2, x, y, npcId & 0xFF);
        mob.id = npcId;
        mob.name = name;
        GameWorld.mobs.addElement(mob);
        return mob;
    }

    private Player readPlayer(DataInputStream in) throws Exception
    {
        Player p = new Player();
        p.id = in.readInt();
        p.name = in.readUTF();
        p.classId = in.readByte();
        p.state.kind = (byte) p.classId;
        p.style = in.readShort();
        p.level = in.readShort();
        p.x = in.readShort();
        p.y = in.readShort();
        p.hp = in.readInt();
        p.maxHp = in.readInt();
        return p;
    }

    private void playerJoined(DataInputStream in, Player me) throws Exception
    {
        Player p = readPlayer(in);
        if (p.id == me.id)
        {
            me.x = p.x;
            me.y = p.y;
            me.hp = p.hp;
            me.maxHp = p.maxHp;
            return;
        }
        Player old = GameWorld.findPlayer(p.id);
        if (old != null)
        {
            GameWorld.players.removeElement(old);
        }
        GameWorld.players.addElement(p);
        AutoBot.trackPlayer(p);
        for (int i = 0; i < GameWorld.teammates.size(); i++)
        {
            Teammate t = (Teammate) GameWorld.teammates.elementAt(i);
            if (t.id == p.id)
            {
                t.player = p;
            }
        }
    }

    private void hit(DataInputStream in, Player me) throws Exception
    {
        // Every field is read before branching, so both kinds consume the same bytes.
        Player attacker = GameWorld.findPlayer(in.readInt());
        int kind = in.readByte();
        int targetId = in.readInt();
        int skillId = in.readShort();
        int damage = in.readInt();
        int hp = in.readInt();
        int maxHp = in.readInt();
        // Kind 1 is a hit on a monster; any other kind is a hit on a player.
        if (kind == 1)
        {
            Entity e = GameWorld.findMonster(targetId);
            if (e != null)
            {
                e.hp = hp;
                e.maxHp = maxHp;
                if (attacker != null)
                {
                    SyncVector points = new SyncVector();
                    // The bolt runs from 20 pixels above the attacker to 10 above the monster's
                    // tile.
                    points.addElement(new Point(e.tileX, e.tileY - 10));
                    Lightning.create(points, new Point(attacker.x, attacker.y - 20), attacker.lightningColor());
                }
            }
            if (attacker == me)
            {
                me.fighting = true;
            }
        }
        else
        {
            Player target = GameWorld.findPlayer(targetId);
            if (target != null)
            {
                target.hp = hp;
                target.maxHp = maxHp;
                if (attacker != null)
                {
                    Missile.spawnTargeted(attacker.x, attacker.y - 20, attacker == me, (short) 0, skillId, damage, 0, target);
                }
                else
                {
                    target.onHit(damage, 0, false, skillId);
                }
                // The user's own hit sends a follower from the user to the target.
                if (attacker == me && me.rider == null)
                {
                    SpringFollower follower = new SpringFollower(me, new ColorSet());
                    follower.x = me.x;
                    follower.y = me.y - 20;
                    follower.cooldown = 40;
                    me.anchor = target;
                    me.rider = follower;
                }
            }
        }
    }

    /** A line lands in the channel of its kind, and over its sender as a speech bubble. */
    private void chat(int channel, String sender, String text)
    {
        String title;
        switch (channel)
        {
            case 0: title = Strings.systemLabels[0]; break;
            case 1: title = Strings.worldLabels[0]; break;
            case 3: title = Strings.guildLabels[0]; break;
            case 4: title = Strings.privateLabels[0]; break;
            // Channel 2 and any unlisted channel are shown as "Party".
            default: title = "Party"; break;
        }
        // Lines from an ignored sender are dropped before they are posted or bubbled.
        if (ChannelManager.getInstance().isIgnored(sender))
        {
            return;
        }
        ChannelManager.getInstance().post(title, sender, text);
        Player p = null;
        // When several players share the name, the last match wins. The user's own name overrides
        // them all.
        for (int i = 0; i < GameWorld.players.size(); i++)
        {
            Player q = (Player) GameWorld.players.elementAt(i);
            if (q.name.equals(sender))
            {
                p = q;
            }
        }
        if (sender.equals(Player.current().name))
        {
            p = Player.current();
        }
        // Channel 0 never gets a bubble.
        if (p != null && channel != 0)
        {
            SpeechBubble.create(text, 60, p);
        }
    }

    private void notice(int where, String text)
    {
        if (where == 1)
        {
            NoticeBanner.enqueue(text, 60, Fonts.main);
        }
        else
        {
            NoticeQueue.enqueue(text);
        }
        // A running stamina buff task sees every notice text.
        if (BotController.current instanceof StaminaBuffTask)
        {
            ((StaminaBuffTask) BotController.current).onMessage(text);
        }
    }

    private void party(int action, int playerId, String name, Player me)
    {
        // Action 0 only shows the invite. Action 1 adds the player once, action 2 removes them,
        // and any other action is ignored.
        if (action == 0)
        {
            NoticeQueue.enqueue(Strings.partyInvite + name);
            return;
        }
        Teammate found = null;
        for (int i = 0; i < GameWorld.teammates.size(); i++)
        {
            Teammate t = (Teammate) GameWorld.teammates.elementAt(i);
            if (t.id == playerId)
            {
                found = t;
            }
        }
        if (action == 1 && found == null)
        {
            found = new Teammate(playerId, name);
            found.player = GameWorld.findPlayer(playerId);
            GameWorld.teammates.addElement(found);
            // partyId is set only when the added player is someone other than the user.
            if (playerId != me.id)
            {
                me.partyId = playerId;
            }
        }
        else if (action == 2 && found != null)
        {
            GameWorld.teammates.removeElement(found);
        }
    }
}
