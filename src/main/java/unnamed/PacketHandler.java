package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * The packets from the server (the command table in stubs/README.md): fills the character slots,
 * the player, the world lists, chat and notices, and releases the bot's waits.
 */
public final class PacketHandler implements Handler {
    private final AppMain app;

    public PacketHandler(AppMain app) {
        this.app = app;
    }

    public final void handleEvent(Packet packet) {
        try {
            DataInputStream in = packet.getStream();
            switch (packet.type) {
                case 50:
                    loginFailed(in.readUTF());
                    break;
                case 51:
                    charList(in);
                    break;
                case 52:
                    GameState.waiting = false;
                    ToastBar.enqueue(in.readUTF(), 30, Fonts.defaultStyle);
                    ServerConnection.wakeReconnect();
                    break;
                case 53:
                    playerInfo(in);
                    break;
                case 54:
                    map(in);
                    break;
                case 55:
                    playerMoved(in.readInt(), in.readShort(), in.readShort());
                    break;
                case 56:
                    playerJoined(in);
                    break;
                case 57:
                    Assets.players.removeElement(findPlayer(in.readInt()));
                    break;
                case 58:
                    hit(in);
                    break;
                case 59:
                    mobDied(in.readInt());
                    break;
                case 60:
                    addMonster(readMonster(in));
                    break;
                case 61:
                    Assets.items.addElement(readItem(in));
                    break;
                case 62:
                    itemRemoved(in.readInt());
                    break;
                case 63:
                    inventory(in);
                    break;
                case 64:
                    stats(in);
                    break;
                case 65:
                    chat(in.readByte(), in.readUTF(), in.readUTF());
                    break;
                case 66:
                    notice(in.readByte(), in.readUTF());
                    break;
                case 67:
                    npcText(in.readShort(), in.readUTF());
                    break;
                case 68:
                    npcMenu(in);
                    break;
                case 69:
                    short effectId = in.readShort();
                    ResourceCache.store(effectId, Util.readBytes(in));
                    break;
                case 70:
                    skills(in);
                    break;
                case 71:
                    skillUsed(in.readShort());
                    break;
                case 73:
                    party(in.readByte(), in.readInt(), in.readUTF());
                    break;
                case 74:
                    quest(in);
                    break;
                case 75:
                    board(Util.readBytes(in));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginFailed(String message) {
        GameState.waiting = false;
        ServerConnection.wakeReconnect();
        if (!ServerConnection.reconnecting) {
            ServerConnection.getInstance().resetConnection();
            this.app.loginScreen.show();
            this.app.loginScreen.showDialog(message);
        }
    }

    private void charList(DataInputStream in) throws Exception {
        SaveSlotScreen slots = SaveSlotScreen.getInstance();
        slots.slotNames = new String[3];
        slots.slotInfo = new String[3];
        slots.slotTypes = new byte[3];
        slots.slotFrameIds = new int[3];
        slots.slotBodyIds = new int[3];
        slots.slotLegIds = new int[3];
        slots.slotHatIds = new int[3];
        slots.slotLevels = new int[3];
        int n = in.readByte();
        for (int i = 0; i < n && i < 3; i++) {
            slots.slotNames[i] = in.readUTF();
            byte cls = in.readByte();
            int style = in.readShort();
            int level = in.readShort();
            slots.slotTypes[i] = cls;
            slots.slotInfo[i] = Strings.classNames[cls == 0 ? 0 : 1];
            slots.slotFrameIds[i] = style & 63;
            slots.slotBodyIds[i] = cls == 0 ? 9 : 0;
            slots.slotLegIds[i] = cls == 0 ? 10 : 1;
            slots.slotHatIds[i] = cls == 0 ? 9 : 0;
            slots.slotLevels[i] = level;
        }
        GameState.waiting = false;
        ServerConnection.wakeReconnect();
        if (!ServerConnection.reconnecting) {
            if (slots.selectedSlot < 0) {
                slots.selectedSlot = 0;
            }
            slots.show();
        }
    }

    private void playerInfo(DataInputStream in) throws Exception {
        Actor player = Actor.player();
        player.id = in.readInt();
        player.name = in.readUTF();
        player.profession.type = in.readByte();
        in.readShort();
        player.level = in.readShort();
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.energy = in.readInt();
        player.maxEnergy = in.readInt();
        player.state = player.hp > 0 ? 0 : 14;
    }

    private void skills(DataInputStream in) throws Exception {
        Actor player = Actor.player();
        player.skills.removeAllElements();
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            Skill skill = new Skill();
            skill.def = new SkillDef();
            skill.def.id = in.readShort();
            skill.id = (short) skill.def.id;
            skill.def.name = in.readUTF();
            skill.duration = in.readInt();
            skill.def.manaCost = in.readShort();
            skill.baseValue = in.readShort();
            skill.baseCost = in.readShort();
            skill.baseRange = 3;
            skill.def.effectId = skill.def.id;
            Assets.skillEffects[skill.def.id & 255] = (short) skill.def.effectId;
            player.skills.addElement(skill);
        }
        player.currentSkill = n > 0 ? (Skill) player.skills.elementAt(0) : null;
    }

    private void inventory(DataInputStream in) throws Exception {
        Actor.inventory.removeAllElements();
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            ItemSlot item = new ItemSlot();
            item.id = in.readShort();
            item.count = in.readShort();
            item.slot = i;
            item.template = new ItemTemplate();
            item.template.id = item.id;
            item.template.name = in.readUTF();
            Actor.inventory.addElement(item);
        }
        ThreadGate.releaseMenu();
    }

    private void stats(DataInputStream in) throws Exception {
        Actor player = Actor.player();
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.energy = in.readInt();
        player.maxEnergy = in.readInt();
        if (player.hp <= 0 || player.state == 14) {
            player.state = player.hp > 0 ? 0 : 14;
        }
        ThreadGate.releaseMenu();
    }

    private void map(DataInputStream in) throws Exception {
        Actor player = Actor.player();
        Assets.clearWorld();
        GameTask.clearEntities();
        GameTask.clearActors();
        int oldMap = Game.mapId;
        Game.mapId = in.readShort();
        Game.zoneId = in.readByte();
        player.x = in.readShort();
        player.y = in.readShort();
        player.mobTarget = null;
        player.charTarget = null;
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            RemotePlayer other = readPlayer(in);
            if (other.id != player.id) {
                Assets.players.addElement(other);
                Assets.actors.addElement(other);
                GameTask.registerActor(other);
            }
        }
        n = in.readByte();
        for (int i = 0; i < n; i++) {
            addMonster(readMonster(in));
        }
        n = in.readByte();
        TileSprite.templates = new AnimFrame[n];
        for (int i = 0; i < n; i++) {
            int npcId = in.readShort();
            AnimFrame template = new AnimFrame();
            template.type = -1;
            template.iconName = in.readUTF();
            TileSprite.templates[i] = template;
            TileSprite npc = new TileSprite(0, in.readShort(), in.readShort(), i);
            npc.id = npcId;
            npc.name = template.iconName;
            Assets.tileSprites.addElement(npc);
            Assets.actors.addElement(npc);
        }
        n = in.readByte();
        for (int i = 0; i < n; i++) {
            Assets.items.addElement(readItem(in));
        }
        n = in.readByte();
        int[] counts = new int[n];
        for (int i = 0; i < n; i++) {
            counts[i] = in.readShort();
        }
        Assets assets = Assets.getInstance();
        assets.zonePlayerCounts = counts;
        boolean wasReconnecting = ServerConnection.reconnecting;
        ServerConnection.reconnecting = false;
        if (!(GameState.currentScreen instanceof Assets)) {
            assets.show();
        }
        assets.update();
        if (oldMap != Game.mapId && oldMap > 0) {
            // The map left is dropped from Game.entries in the background.
            GameState.busy = true;
            new Thread(new CleanupTask(oldMap)).start();
        }
        ThreadGate.releaseScan();
        ThreadGate.releaseMedium();
        if (wasReconnecting) {
            ServerConnection.wakeReconnect();
        }
    }

    private RemotePlayer readPlayer(DataInputStream in) throws Exception {
        RemotePlayer other = new RemotePlayer(in.readInt(), in.readUTF());
        other.profession.type = in.readByte();
        in.readShort();
        other.level = in.readShort();
        other.x = in.readShort();
        other.y = in.readShort();
        other.hp = in.readInt();
        other.maxHp = in.readInt();
        other.state = other.hp > 0 ? 0 : 14;
        return other;
    }

    private Monster readMonster(DataInputStream in) throws Exception {
        Monster monster = new Monster();
        monster.id = in.readInt();
        monster.templateId = in.readShort();
        monster.type = monster.templateId;
        monster.name = in.readUTF();
        in.readShort();
        monster.x = in.readShort();
        monster.y = in.readShort();
        monster.baseX = monster.x;
        monster.baseY = monster.y;
        monster.hp = in.readInt();
        monster.maxHp = in.readInt();
        monster.status = monster.hp > 0 ? 2 : 0;
        return monster;
    }

    private GroundItem readItem(DataInputStream in) throws Exception {
        GroundItem item = new GroundItem();
        item.id = in.readInt();
        item.template = new ItemTemplate();
        item.template.id = in.readShort();
        item.template.name = in.readUTF();
        item.x = in.readShort();
        item.y = in.readShort();
        item.dropX = item.x;
        item.dropY = item.y;
        return item;
    }

    private void addMonster(Monster monster) {
        Monster old = findMonster(monster.id);
        if (old != null) {
            Assets.mobs.removeElement(old);
        }
        Assets.mobs.addElement(monster);
        GameTask.registerEntity(monster);
    }

    private static Monster findMonster(int id) {
        for (int i = 0; i < Assets.mobs.size(); i++) {
            Monster monster = (Monster) Assets.mobs.elementAt(i);
            if (monster.id == id) {
                return monster;
            }
        }
        return null;
    }

    private static Actor findPlayer(int id) {
        if (Actor.player().id == id) {
            return Actor.player();
        }
        for (int i = 0; i < Assets.players.size(); i++) {
            Actor other = (Actor) Assets.players.elementAt(i);
            if (other.id == id) {
                return other;
            }
        }
        return null;
    }

    private void playerMoved(int id, int x, int y) {
        Actor other = findPlayer(id);
        if (other != null && other != Actor.player()) {
            other.x = x;
            other.y = y;
            GameTask.registerActor(other);
        }
    }

    private void playerJoined(DataInputStream in) throws Exception {
        RemotePlayer joined = readPlayer(in);
        Actor player = Actor.player();
        if (joined.id == player.id) {
            player.hp = joined.hp;
            player.maxHp = joined.maxHp;
            if (joined.hp <= 0 || player.state == 14) {
                player.state = joined.hp > 0 ? 0 : 14;
            }
            return;
        }
        Actor old = findPlayer(joined.id);
        if (old != null) {
            Assets.players.removeElement(old);
            Assets.actors.removeElement(old);
        }
        Assets.players.addElement(joined);
        Assets.actors.addElement(joined);
        GameTask.registerActor(joined);
        for (int i = 0; i < Assets.party.size(); i++) {
            RemotePlayer member = (RemotePlayer) Assets.party.elementAt(i);
            if (member.playerId == joined.id) {
                member.actor = joined;
            }
        }
    }

    private void hit(DataInputStream in) throws Exception {
        int attackerId = in.readInt();
        int targetKind = in.readByte();
        int targetId = in.readInt();
        in.readShort();
        int damage = in.readInt();
        int hp = in.readInt();
        int maxHp = in.readInt();
        Actor attacker = findPlayer(attackerId);
        if (targetKind == 1) {
            Monster monster = findMonster(targetId);
            if (monster != null) {
                monster.hp = hp;
                monster.maxHp = maxHp;
                if (attacker != null) {
                    HomingShot.spawnFromMonster(attacker.x, attacker.y - 20, new Marker(monster.name, (short) monster.x, (short) monster.y));
                }
                AnimationEffect.spawnAt(0, monster.x, monster.y, 1);
            }
        } else {
            Actor target = findPlayer(targetId);
            if (target != null) {
                target.hp = hp;
                target.maxHp = maxHp;
                target.state = hp > 0 ? target.state : 14;
                if (attacker != null) {
                    HomingShot.spawnFromHero(attacker.x, attacker.y - 20, attacker == Actor.player(), (short) damage, 0, attacker.x, attacker.y, target);
                    attacker.primaryTarget = target;
                    if (attacker.follower == null) {
                        attacker.follower = new Follower(attacker, new ImageSet());
                    }
                }
            }
        }
        if (attacker == Actor.player()) {
            ThreadGate.releaseFight();
        }
    }

    private void mobDied(int id) {
        Monster monster = findMonster(id);
        if (monster != null) {
            monster.hp = 0;
            monster.status = 0;
            Assets.effects.addElement(new Effect(monster.x, monster.y, Actor.player()));
            Assets.effects.addElement(new Effect(monster.x, monster.y));
            if (Actor.player().mobTarget == monster) {
                Actor.player().mobTarget = null;
            }
        }
        ThreadGate.releaseLoot();
    }

    private void itemRemoved(int id) {
        for (int i = 0; i < Assets.items.size(); i++) {
            GroundItem item = (GroundItem) Assets.items.elementAt(i);
            if (item.id == id) {
                item.status = 2;
                Assets.items.removeElementAt(i);
                break;
            }
        }
        ThreadGate.releaseProbe();
    }

    private void chat(int channel, String sender, String text) {
        String tab;
        switch (channel) {
            case 0:
                tab = Strings.firstTabTexts[0];
                break;
            case 1:
                tab = Strings.secondTabTexts[0];
                break;
            case 2:
                tab = Strings.fourthTabTexts[0];
                break;
            case 3:
                tab = Strings.thirdTabTexts[0];
                break;
            default:
                tab = sender;
        }
        ChatTabs.getInstance().addMessage(tab, sender, text);
        ChatTabs.getInstance().addName(sender);
        Actor speaker = null;
        if (sender.equals(Actor.player().name)) {
            speaker = Actor.player();
        } else {
            for (int i = 0; i < Assets.players.size(); i++) {
                Actor other = (Actor) Assets.players.elementAt(i);
                if (other.name.equals(sender)) {
                    speaker = other;
                }
            }
        }
        if (speaker != null && GameState.currentScreen instanceof Assets) {
            ChatBubble.show(text, speaker);
        }
    }

    private void notice(int where, String text) {
        if (where == 0) {
            NoticeBar.enqueue(text);
        } else {
            ToastBar.enqueue(text, 30, Fonts.defaultStyle);
        }
    }

    private void npcText(int npcId, String text) {
        TileSprite npc = Assets.findNpc(npcId);
        if (npc != null) {
            ChatBubble.show(text, npc);
        }
        ThreadGate.releaseMenu();
    }

    private void npcMenu(DataInputStream in) throws Exception {
        int npcId = in.readShort();
        int n = in.readByte();
        String text = "";
        for (int i = 0; i < n; i++) {
            text += (i > 0 ? "\n" : "") + in.readUTF();
        }
        npcText(npcId, text);
    }

    private void skillUsed(int skillId) {
        Actor player = Actor.player();
        for (int i = 0; i < player.skills.size(); i++) {
            Skill skill = (Skill) player.skills.elementAt(i);
            if (skill.def.id == skillId) {
                skill.useCount++;
                SkillHit hit = new SkillHit();
                hit.effectIndex = 1;
                GameTask.buildEffects(hit);
            }
        }
        ThreadGate.releaseLoot();
    }

    /**
     * The player's quest (state 0: none), its steps and its NPC, read by the pig hunt and the NPC
     * markers, which choose their marker again; the escort target has no reader here.
     */
    private void quest(DataInputStream in) throws Exception {
        // the path is whole before the bot and the markers can see it
        int state = in.readByte();
        Actor.Path path = new Actor.Path();
        path.index = in.readByte();
        path.steps = new Object[in.readByte()];
        Assets.kindState = (byte) in.readShort();
        Actor.player().path = state == 0 ? null : path;
        Actor.player().state = state;
        TileSprite.clearAllStates();
    }

    /**
     * A "Di\u1ec7t ma" board: a 60 x 10 picture, one 10 x 10 square a round, whose pixels the
     * mini-game reads.
     */
    private void board(byte[] png) {
        Assets game = Assets.getInstance();
        Image.createImage(png, 0, png.length).getRGB(game.slots, 0, 60, 0, 0, 60, 10);
        Assets.choiceTask = new ChoiceTask(game);
        new Thread((Runnable) Assets.choiceTask).start();
    }

    private void party(int action, int playerId, String name) {
        RemotePlayer member = null;
        for (int i = 0; i < Assets.party.size(); i++) {
            RemotePlayer entry = (RemotePlayer) Assets.party.elementAt(i);
            if (entry.playerId == playerId) {
                member = entry;
            }
        }
        if (action == 2) {
            if (member != null) {
                Assets.party.removeElement(member);
                BotDriver.partyNames.removeElement(member.name);
            }
        } else if (member == null && action == 1) {
            member = new RemotePlayer(playerId, name);
            Actor onMap = findPlayer(playerId);
            member.actor = onMap;
            Assets.party.addElement(member);
            BotDriver.partyNames.addElement(name);
        }
        BotDriver.party = Assets.party.size() > 0 ? Assets.party : null;
        NoticeBar.enqueue(action == 0 ? Strings.partyInvite + name : name);
    }

    /**
     * Connected: the requests queued meanwhile go out after the key exchange.
     */
    public final void onConnected() {
    }

    /**
     * The connection failed or dropped at once; a reconnect goes on trying while this shows.
     */
    public final void onConnectFailed() {
        GameState.waiting = false;
        this.app.loginScreen.show();
        this.app.loginScreen.showDialog(AppMain.host() + ":" + AppMain.port() + " ?");
    }

    /**
     * The connection was lost: in the game, connect and log in again.
     */
    public final void onConnectionLost() {
        if (GameState.currentScreen instanceof Assets || ServerConnection.reconnecting) {
            ServerConnection.getInstance().reconnect();
        } else {
            this.app.loginScreen.show();
        }
    }
}
