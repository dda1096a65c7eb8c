package game.ui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Shows the screens and handles what the socket receives: it fills the character slots, the
 * world, chat, notices and the bot's wait gates from the server's messages (stubs/README.md).
 */
public final class ScreenManager implements ConnectionListener, Listener {

    public static ScreenManager instance;
    public static MenuBar startScreen;
    public static MenuBar languageScreen;
    public static Object current;
    public static boolean isBlackBerry;
    public static boolean deviceSide;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public static void closeCurrent() {
        GameCanvas.dialog = null;
        current = null;
    }

    /** Before a reconnect: the world stays, the bot waits. */
    public static void prepareReconnect() {
        ThreadGate.pause();
    }

    public final void showConnecting() {
        DialogBox box = new DialogBox();
        box.open(Node.connectingMessage, null, null, null);
        box.closeCountdown = 60;
        GameCanvas.dialog = box;
    }

    /** Back from the slots: the start screen again, with a new connection. */
    public final void reset() {
        BotController.get().stopBot();
        GameSession.get().online = false;
        GameState.current.ready = false;
        startScreen.show();
    }

    /** The language was chosen: on to the start screen. */
    public final void reload() {
        ScreenManager.closeCurrent();
        startScreen.show();
    }

    @Override
    public final void onAction(int action, Object payload) {
        switch (action) {
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                break;
            case 8882:
            case 88828:
                GameCanvas.closeDialog();
                break;
            case 16:
                GameCanvas.closeDialog();
                BotController.get().answer(((Integer) payload).intValue());
                break;
            default:
                GameCanvas.closeDialog();
                break;
        }
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onConnectFailed() {
        if (!SocketManager.reconnecting) {
            GameCanvas.showMessage(Node.connectFailed);
        }
    }

    @Override
    public final void onConnectionLost() {
        if (GameState.current.ready) {
            SocketManager.getInstance().resume();
        } else {
            GameCanvas.showMessage(Node.connectionLost);
        }
    }

    @Override
    public final void onMessage(Message message) {
        try {
            handle(message.type, message.getReader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Player findPlayer(int id) {
        if (id == Player.get().id) {
            return Player.get();
        }
        for (int i = 0; i < Assets.players.size(); i++) {
            Player p = (Player) Assets.players.elementAt(i);
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private static Mob findMob(int id) {
        for (int i = 0; i < Assets.mobs.size(); i++) {
            Mob m = (Mob) Assets.mobs.elementAt(i);
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static Player readPlayer(DataInputStream in) throws IOException {
        int id = in.readInt();
        Player p = findPlayer(id);
        if (p == null) {
            p = new Player();
        }
        p.id = id;
        p.name = in.readUTF();
        in.readByte();
        in.readShort();
        p.level = in.readShort();
        p.x = in.readShort();
        p.y = in.readShort();
        p.hp = in.readInt();
        p.maxHp = in.readInt();
        return p;
    }

    private static Mob readMob(DataInputStream in) throws IOException {
        int id = in.readInt();
        int type = in.readShort();
        String name = in.readUTF();
        int level = in.readShort();
        int x = in.readShort();
        int y = in.readShort();
        Mob m = new Mob(id, type, name, level, x, y, in.readInt(), in.readInt());
        // 10x and 100x the level are the elite and boss sizes the bot classifies by
        m.boss = m.maxHp > 100 * level;
        // a monster the server lists can be targeted; the cave's monsters (198..200) keep their
        // cave level in phase, which the bot's size classing would overwrite
        m.targeted = true;
        if (type < 198 || type > 200) {
            AutoBot.addTarget(m);
        }
        return m;
    }

    private static void addMember(int id, String name) {
        for (int i = 0; i < Assets.partyMembers.size(); i++) {
            if (((PartyMember) Assets.partyMembers.elementAt(i)).playerId == id) {
                return;
            }
        }
        PartyMember member = new PartyMember(id, name);
        member.player = findPlayer(id);
        Assets.partyMembers.addElement(member);
    }

    private static String tabOf(int channel, String sender) {
        switch (channel) {
            case 0:
                return Node.systemChannelTexts[0];
            case 2:
                return Node.teamChannelTexts[0];
            case 3:
                return Node.clanChannelTexts[0];
            case 4:
                return sender;
            default:
                return Node.generalChannelTexts[0];
        }
    }

    static void handle(int type, DataInputStream in) throws IOException {
        Player self = Player.get();
        switch (type) {
            case 50: {
                String text = in.readUTF();
                Session.sessionExpired = true;
                ThreadGate.signalLogin();
                GameCanvas.showMessage(text);
                break;
            }
            case 51: {
                SaveSlotScreen slots = SaveSlotScreen.getInstance();
                slots.clearSlots();
                int n = in.readByte();
                for (int i = 0; i < n && i < 3; i++) {
                    slots.slotNames[i] = in.readUTF();
                    slots.slotTypes[i] = in.readByte();
                    int style = in.readShort();
                    slots.levels[i] = in.readShort();
                    slots.headIds[i] = style >= 0 && style < Assets.sprites.length ? style : 0;
                    slots.bodyIds[i] = slots.slotTypes[i] == 0 ? 9 : 0;
                    slots.legIds[i] = slots.slotTypes[i] == 0 ? 10 : 1;
                    slots.weaponIds[i] = slots.slotTypes[i] == 0 ? 3 : 4;
                    slots.slotDetails[i] = Node.classNames[slots.slotTypes[i] == 0 ? 0 : 1];
                }
                Session.sessionExpired = false;
                ThreadGate.signalLogin();
                SocketManager.wake();
                if (!SocketManager.reconnecting) {
                    slots.show();
                    ScreenManager.closeCurrent();
                }
                break;
            }
            case 52:
                GameCanvas.startGame = false;
                GameCanvas.showMessage(in.readUTF());
                break;
            case 53:
                self.id = in.readInt();
                self.name = in.readUTF();
                in.readByte();
                in.readShort();
                self.level = in.readShort();
                self.hp = in.readInt();
                self.maxHp = in.readInt();
                self.mp = in.readInt();
                self.maxMp = in.readInt();
                break;
            case 54: {
                Assets.clearWorld();
                int oldMap = Game.state;
                Game.state = in.readShort();
                if (oldMap != Game.state && oldMap > 0) {
                    // The map left is dropped from the levels in the background.
                    GameCanvas.loading = true;
                    new Thread(new CleanupTask(oldMap)).start();
                }
                Game.zone = in.readByte();
                self.x = in.readShort();
                self.y = in.readShort();
                Game.groundY = self.y;
                int n = in.readByte();
                for (int i = 0; i < n; i++) {
                    Player p = readPlayer(in);
                    if (p != self) {
                        Assets.players.addElement(p);
                        Assets.actors.addElement(p);
                    }
                }
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    Mob m = readMob(in);
                    Assets.mobs.addElement(m);
                }
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    int npcId = in.readShort();
                    String name = in.readUTF();
                    int x = in.readShort();
                    int y = in.readShort();
                    Assets.addNpc(npcId, name, x, y);
                }
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    int id = in.readInt();
                    int code = in.readShort();
                    Assets.groundItems.addElement(new GroundItem(id, code, in.readUTF(), in.readShort(), in.readShort()));
                }
                n = in.readByte();
                int[] zones = new int[n];
                for (int i = 0; i < n; i++) {
                    zones[i] = in.readShort();
                }
                Assets.getInstance().zoneOrder = zones.length > 0 ? zones : new int[]{0};
                for (int i = 0; i < Assets.partyMembers.size(); i++) {
                    PartyMember member = (PartyMember) Assets.partyMembers.elementAt(i);
                    member.player = findPlayer(member.playerId);
                }
                SocketManager.reconnecting = false;
                GameCanvas.startGame = false;
                ThreadGate.resume();
                ThreadGate.signalMap();
                SocketManager.wake();
                Assets.getInstance().enter();
                break;
            }
            case 55: {
                Player p = findPlayer(in.readInt());
                int x = in.readShort();
                int y = in.readShort();
                if (p != null && p != self) {
                    p.facing = x >= p.x ? 1 : 0;
                    p.x = x;
                    p.y = y;
                    AutoBot.addEnemy(p);
                }
                break;
            }
            case 56: {
                Player p = readPlayer(in);
                if (p != self && !Assets.players.contains(p)) {
                    Assets.players.addElement(p);
                    Assets.actors.addElement(p);
                }
                for (int i = 0; i < Assets.partyMembers.size(); i++) {
                    PartyMember member = (PartyMember) Assets.partyMembers.elementAt(i);
                    if (member.playerId == p.id) {
                        member.player = p;
                    }
                }
                ThreadGate.signalRest();
                break;
            }
            case 57: {
                Player p = findPlayer(in.readInt());
                if (p != null && p != self) {
                    Assets.players.removeElement(p);
                    Assets.actors.removeElement(p);
                    if (self.focus == p) {
                        self.focus = null;
                    }
                }
                break;
            }
            case 58: {
                int attackerId = in.readInt();
                int kind = in.readByte();
                int targetId = in.readInt();
                int skillId = in.readShort();
                int damage = in.readInt();
                int hp = in.readInt();
                int maxHp = in.readInt();
                Player target = kind == 1 ? (Player) findMob(targetId) : findPlayer(targetId);
                Player attacker = findPlayer(attackerId);
                if (target != null) {
                    target.hp = hp;
                    target.maxHp = maxHp;
                    if (attacker != null) {
                        Projectile.launch(attacker.x, attacker.y - attacker.height / 2, skillId > 0, (short) 0, skillId, 0, attacker.level, target);
                    }
                    MessageQueue.enqueue(target.name + " -" + damage);
                }
                if (attacker == self) {
                    ThreadGate.signalFight();
                    ThreadGate.signalTarget();
                }
                break;
            }
            case 59: {
                Mob m = findMob(in.readInt());
                if (m != null) {
                    m.hp = 0;
                    m.dying = 10;
                    Assets.mobs.removeElement(m);
                    if (self.target == m) {
                        self.target = null;
                    }
                }
                break;
            }
            case 60: {
                Mob m = readMob(in);
                Assets.mobs.addElement(m);
                break;
            }
            case 61: {
                int id = in.readInt();
                int code = in.readShort();
                Assets.groundItems.addElement(new GroundItem(id, code, in.readUTF(), in.readShort(), in.readShort()));
                break;
            }
            case 62: {
                int id = in.readInt();
                int picker = in.readInt();
                for (int i = 0; i < Assets.groundItems.size(); i++) {
                    GroundItem item = (GroundItem) Assets.groundItems.elementAt(i);
                    if (item.itemId == id) {
                        item.pickState = 2;
                        item.taken = true;
                        Assets.groundItems.removeElement(item);
                        break;
                    }
                }
                if (picker == self.id) {
                    ThreadGate.signalShort();
                }
                break;
            }
            case 63: {
                int n = in.readByte();
                SynchronizedVector items = new SynchronizedVector();
                for (int i = 0; i < n; i++) {
                    int id = in.readShort();
                    int count = in.readShort();
                    items.addElement(new PreloadRequest(i, id, count, in.readUTF()));
                }
                Player.inventory = items;
                break;
            }
            case 64:
                self.hp = in.readInt();
                self.maxHp = in.readInt();
                self.mp = in.readInt();
                self.maxMp = in.readInt();
                ThreadGate.signalRest();
                break;
            case 65: {
                int channel = in.readByte();
                String sender = in.readUTF();
                String text = in.readUTF();
                ChatManager.getInstance().addMessageTo(tabOf(channel, sender), sender, text);
                Player speaker = sender.equals(self.name) ? self : null;
                for (int i = 0; speaker == null && i < Assets.players.size(); i++) {
                    if (sender.equals(((Player) Assets.players.elementAt(i)).name)) {
                        speaker = (Player) Assets.players.elementAt(i);
                    }
                }
                if (speaker != null) {
                    SpeechBubble.showMessage(text, speaker);
                }
                ThreadGate.signalChat();
                break;
            }
            case 66: {
                int where = in.readByte();
                String text = in.readUTF();
                if (where == 1) {
                    SideMessageQueue.enqueueStyled(text, 60, Fonts.titleFont);
                } else {
                    MessageQueue.enqueue(text);
                }
                break;
            }
            case 67: {
                in.readShort();
                String text = in.readUTF();
                DialogBox box = new DialogBox();
                box.open(text, new Button(Node.ok, getInstance(), 16, new Integer(0)), null,
                        new Button(Node.closeCaption, getInstance(), 16, new Integer(-1)));
                GameCanvas.dialog = box;
                break;
            }
            case 68: {
                int npcId = in.readShort();
                int n = in.readByte();
                String[] entries = new String[n];
                for (int i = 0; i < n; i++) {
                    entries[i] = in.readUTF();
                }
                Assets.getInstance().openNpcMenu(npcId, entries);
                break;
            }
            case 69: {
                int id = in.readShort();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                SkillEffectData parsed = new SkillEffectData();
                parsed.parse(data);
                MapData map = new MapData();
                map.data = parsed.frameSeq;
                map.entries = parsed.layers;
                map.icons = parsed.frames;
                map.width = parsed.width;
                map.height = parsed.range;
                map.palette = parsed.offsets;
                map.tiles = parsed.frameData;
                map.dirty = parsed.frameSeq != null;
                EffectCache.cache.put("" + id, map);
                break;
            }
            case 70: {
                int n = in.readByte();
                self.skills.removeAllElements();
                for (int i = 0; i < n; i++) {
                    Skill s = new Skill();
                    s.def = new ClassDef();
                    s.def.id = in.readShort();
                    s.def.index = s.def.id;
                    s.def.name = in.readUTF();
                    s.def.kind = 1;
                    s.id = (short) s.def.id;
                    s.duration = in.readInt();
                    s.level = in.readShort();
                    s.rangeX = in.readShort();
                    s.rangeY = in.readShort();
                    s.maxTargets = 3;
                    s.slot = i;
                    self.skills.addElement(s);
                    if (s.def.index >= 0 && s.def.index < Assets.skillIcons.length) {
                        Assets.skillIcons[s.def.index] = s;
                    }
                }
                self.weapon = n > 0 ? (Skill) self.skills.elementAt(0) : null;
                AutoBot.equippedSkill = self.weapon;
                break;
            }
            case 71: {
                int skillId = in.readShort();
                for (int i = 0; i < self.skills.size(); i++) {
                    Skill s = (Skill) self.skills.elementAt(i);
                    if (s.def.id == skillId) {
                        s.useCount++;
                        s.startTime = System.currentTimeMillis();
                    }
                }
                self.effect = new SkillEffectData((short) skillId, 0L, 0);
                if (AutoBot.objectTargets.size() + AutoBot.playerTargets.size() > 1) {
                    ItemGroup group = new ItemGroup();
                    group.count = 1;
                    AutoBot.sendTargetsUpdate(group);
                }
                ThreadGate.signalSkill();
                ThreadGate.signalTarget();
                break;
            }
            case 73: {
                int action = in.readByte();
                int id = in.readInt();
                String name = in.readUTF();
                if (action == 0) {
                    DialogBox box = new DialogBox();
                    box.open(name + Node.partyInvite, new Button(Node.ok, new PartyAnswer(id), 1, null), null, new Button(Node.closeCaption, getInstance(), 1, null));
                    GameCanvas.dialog = box;
                } else if (action == 1) {
                    addMember(id, name);
                    if (!GameState.partyNames.contains(name)) {
                        GameState.partyNames.addElement(name);
                    }
                    ThreadGate.signalFriend();
                } else {
                    for (int i = 0; i < Assets.partyMembers.size(); i++) {
                        if (((PartyMember) Assets.partyMembers.elementAt(i)).playerId == id) {
                            Assets.partyMembers.removeElementAt(i);
                            break;
                        }
                    }
                    GameState.partyNames.removeElement(name);
                }
                break;
            }
            case 74: {
                // the quest: state (0 none), step index of count, its NPC, the escort's child or -1,-1
                int state = in.readByte();
                int index = in.readByte();
                Path path = new Path(new int[in.readByte()]);
                path.index = index;
                self.path = state == 0 ? null : path;
                self.state = state;
                Assets.questNpc = (byte) in.readShort();
                int x = in.readShort();
                int y = in.readShort();
                String name = in.readUTF();
                // the child is drawn with the mobs; status 0 keeps the bot from attacking it
                Assets.mobs.removeElement(findMob(-1));
                self.target = x < 0 ? null : new Mob(-1, 0, name, 0, x, y, 1, 1);
                if (self.target != null) {
                    self.target.status = 0;
                    Assets.mobs.addElement(self.target);
                }
                break;
            }
            case 75: {
                // the "Diet ma" board: a 60 x 10 picture whose pixels the task reads
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                Image.createImage(png, 0, png.length).getRGB(Assets.getInstance().grid, 0, 60, 0, 0, 60, 10);
                new Thread(new LineChooserTask(Assets.getInstance())).start();
                break;
            }
        }
    }
}
