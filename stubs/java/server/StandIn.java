/*
 * StandIn: a plain stand-in for the game's server, which can't be had.
 *
 * It is not the game's server and holds none of its rules beyond what the four client packages
 * read. It speaks the clients' own framing and answers the command table of stubs/README.md from a
 * small world kept in memory (accounts, characters, maps and zones, monsters, ground items,
 * potions, quests, "Diệt ma" boards). It logs one line for each request it receives and one for
 * each answer it sends, to stdout and into a list that tests read through log().
 *
 * Run:   java -cp target/test-classes server.StandIn [port]     (default 7777, this machine)
 * Tests: StandIn s = StandIn.start(0); ... s.port() ... s.log() ... s.dropClients() ... s.stop();
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import javax.imageio.ImageIO;

public class StandIn {

    // Command ids of stubs/README.md.
    static final int LOGIN = 1, SELECT_CHAR = 2, CREATE_CHAR = 3, MOVE = 4, CHANGE_ZONE = 5, GO_MAP = 6,
            SELECT_SKILL = 7, ATTACK = 8, CAST_SELF = 9, SELECT_TARGET = 10, USE_ITEM = 11, BUY = 12,
            PICK_UP = 13, CHAT = 14, NPC = 15, ANSWER = 16, PARTY = 17, REVIVE = 18, ACTION = 19,
            ACTION_AT = 20, SET_VALUE = 21, EFFECT_DATA = 22, PK_MODE = 23, STOP = 24, PING = 25, BOARD = 26;
    static final int LOGIN_FAIL = 50, CHAR_LIST = 51, FAIL = 52, PLAYER_INFO = 53, MAP = 54,
            PLAYER_MOVED = 55, PLAYER_JOINED = 56, PLAYER_LEFT = 57, HIT = 58, MOB_DIED = 59,
            MOB_RESPAWN = 60, ITEM_DROPPED = 61, ITEM_REMOVED = 62, INVENTORY = 63, STATS = 64,
            CHAT_MSG = 65, NOTICE = 66, DIALOG = 67, NPC_MENU = 68, EFFECT = 69, SKILLS = 70,
            SKILL_USED = 71, PONG = 72, PARTY_MSG = 73, QUEST = 74, BOARD_MSG = 75;
    static final int KEY = -27, CLEAR_LENGTH = -31, BIG = -32;

    static final String[] REQUESTS = {null, "LOGIN", "SELECT_CHAR", "CREATE_CHAR", "MOVE", "CHANGE_ZONE",
            "GO_MAP", "SELECT_SKILL", "ATTACK", "CAST_SELF", "SELECT_TARGET", "USE_ITEM", "BUY", "PICK_UP",
            "CHAT", "NPC", "ANSWER", "PARTY", "REVIVE", "ACTION", "ACTION_AT", "SET_VALUE", "EFFECT_DATA",
            "PK_MODE", "STOP", "PING", "BOARD"};
    static final String[] ANSWERS = {"LOGIN_FAIL", "CHAR_LIST", "FAIL", "PLAYER_INFO", "MAP", "PLAYER_MOVED",
            "PLAYER_JOINED", "PLAYER_LEFT", "HIT", "MOB_DIED", "MOB_RESPAWN", "ITEM_DROPPED", "ITEM_REMOVED",
            "INVENTORY", "STATS", "CHAT", "NOTICE", "DIALOG", "NPC_MENU", "EFFECT_DATA", "SKILLS",
            "SKILL_USED", "PONG", "PARTY", "QUEST", "BOARD"};

    static final String VERSION = "1.4.8";
    static final int ZONES = 10, NPC_ID = 13, HP_POTION = 16, MP_POTION = 17, RESPAWN_MILLIS = 5000;
    // Quest states (the clients' own numbers), the escort's map and request id, steps of a quest.
    static final int PIG_HUNT = 20, ESCORT = 17, ESCORT_MAP = 33, PIG_TYPE = 69, QUEST_STEPS = 3;
    static final String[] NPC_ENTRIES = {"Talk", "Buy potions", "Zones"};
    static final String[][] SKILL_NAMES = {{"Strike", "Cleave", "Guard"}, {"Bolt", "Blast", "Heal"}};

    static class Account {
        final String password;
        final List<Char> chars = new ArrayList<Char>();
        Account(String password) { this.password = password; }
    }

    static class Char {
        int id, cls, style, level = 1, hp, maxHp, mp, maxMp, map = 1, zone = 0, x = 100, y = 100;
        int skill, pkMode, targetKind, targetId;
        int quest, questIndex, questCount, childX = -1, childY = -1;
        String name;
        final Map<Integer, Integer> inventory = new LinkedHashMap<Integer, Integer>();
        List<Char> party;
    }

    static class Mob { int id, type, level, x, y, hp, maxHp; String name; }

    static class Ground { int id, itemId, x, y; }

    static class Zone {
        final List<Mob> mobs = new ArrayList<Mob>();
        final List<Ground> items = new ArrayList<Ground>();
    }

    private final ServerSocket server;
    private final List<String> log = new ArrayList<String>();
    private final List<Client> clients = new ArrayList<Client>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Zone> zones = new HashMap<String, Zone>();
    private final Timer timer = new Timer("stand-in respawn", true);
    private final Random random = new Random();
    private Thread acceptThread;
    private int nextId = 1000, nextClient = 1;
    private volatile boolean stopped;

    private StandIn(ServerSocket server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 7777);
        s.acceptThread.join();
    }

    /** Starts listening on port (0: a free one) on every local address; returns once listening. */
    public static StandIn start(int port) {
        final StandIn s;
        try {
            s = new StandIn(new ServerSocket(port));
        } catch (IOException e) {
            throw new RuntimeException("stand-in: cannot listen on port " + port, e);
        }
        s.print("-- stand-in listening on port " + s.port());
        s.acceptThread = new Thread(new Runnable() {
            public void run() { s.acceptLoop(); }
        }, "stand-in accept");
        s.acceptThread.setDaemon(true);
        s.acceptThread.start();
        return s;
    }

    public int port() { return server.getLocalPort(); }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public void stop() {
        stopped = true;
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        timer.cancel();
        dropClients();
    }

    /** Closes every client connection (the world stays), so a client's reconnect can be tested. */
    public void dropClients() {
        List<Client> all;
        synchronized (this) {
            all = new ArrayList<Client>(clients);
        }
        for (Client c : all) c.close();
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = server.accept();
                Client c;
                synchronized (this) {
                    c = new Client(socket, nextClient++);
                    clients.add(c);
                }
                Thread t = new Thread(c, "stand-in client#" + c.num);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!stopped) print("-- accept failed: " + e);
            }
        }
    }

    private void print(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    /** Payload builder: Java DataOutputStream values, big-endian. */
    static class P {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);
        P b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        P s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        P i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        P u(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        P raw(byte[] v) { buf.write(v, 0, v.length); return this; }
        byte[] bytes() { return buf.toByteArray(); }
    }

    class Client implements Runnable {
        final Socket socket;
        final int num;
        InputStream in;
        OutputStream out;
        byte[] key;
        int inPos, outPos;
        Account account;
        String accountName;
        Char ch;
        boolean inWorld;
        int[] board;   // the answers of the "Diệt ma" board handed out last, null when none
        int boardRound;

        Client(Socket socket, int num) { this.socket = socket; this.num = num; }

        public void run() {
            print("-- client#" + num + " connected from " + socket.getRemoteSocketAddress());
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
                handshake();
                while (!stopped) {
                    int cmd = (byte) next(true);
                    // The length of -31 comes plain. Every other length is decrypted: the client can
                    // also write a plain 00 00 for a null payload, which no stream can tell from an
                    // encrypted length, so the clients are written never to send a null payload.
                    boolean crypt = cmd != CLEAR_LENGTH;
                    int len = (next(crypt) << 8) | next(crypt);
                    byte[] payload = new byte[len];
                    for (int i = 0; i < len; i++) payload[i] = (byte) next(true);
                    synchronized (StandIn.this) {
                        handle(this, cmd, payload);
                    }
                }
            } catch (IOException e) {
                // the connection ends
            } finally {
                close();
                synchronized (StandIn.this) {
                    clients.remove(this);
                    leaveWorld(this);
                }
                print("-- client#" + num + " closed");
            }
        }

        private int next(boolean crypt) throws IOException {
            int b = in.read();
            if (b < 0) throw new EOFException();
            if (crypt && key != null) {
                b ^= key[inPos] & 0xFF;
                inPos = (inPos + 1) % key.length;
            }
            return b;
        }

        private void handshake() throws IOException {
            int cmd = (byte) next(false);
            int len = (next(false) << 8) | next(false);
            for (int i = 0; i < len; i++) next(false);
            print("<- client#" + num + " KEY cmd=" + cmd + " len=" + len);
            if (cmd != KEY) throw new IOException("no key request");
            int n = 4 + random.nextInt(13);
            byte[] r = new byte[n];
            random.nextBytes(r);
            byte[] k = new byte[n];
            k[0] = r[0];
            for (int i = 1; i < n; i++) k[i] = (byte) (k[i - 1] ^ r[i]);
            byte[] frame = new byte[4 + n];
            frame[0] = KEY;
            frame[1] = (byte) ((n + 1) >> 8);
            frame[2] = (byte) (n + 1);
            frame[3] = (byte) n;
            System.arraycopy(r, 0, frame, 4, n);
            synchronized (this) {
                out.write(frame);
                out.flush();
                key = k;
            }
            print("-> client#" + num + " KEY n=" + n);
        }

        void send(int cmd, P p, String detail) {
            byte[] data = p.bytes();
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            if (data.length > 65535) {
                f.write(BIG);
                f.write(cmd);
                f.write(data.length >>> 24);
                f.write(data.length >> 16);
                f.write(data.length >> 8);
                f.write(data.length);
            } else {
                f.write(cmd);
                f.write(data.length >> 8);
                f.write(data.length);
            }
            f.write(data, 0, data.length);
            byte[] raw = f.toByteArray();
            synchronized (this) {
                for (int i = 0; i < raw.length; i++) {
                    raw[i] ^= key[outPos];
                    outPos = (outPos + 1) % key.length;
                }
                try {
                    out.write(raw);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
            print("-> client#" + num + " " + ANSWERS[cmd - LOGIN_FAIL] + (detail.length() > 0 ? " " + detail : ""));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    // ---- the world -----------------------------------------------------------------------------

    static String itemName(int itemId) {
        if (itemId == HP_POTION) return "HP potion";
        if (itemId == MP_POTION) return "MP potion";
        if (itemId == 35 || itemId == 37) return "Zone ticket";
        return "Item " + itemId;
    }

    static int mobType(int map) {
        if (map == 74) return 69;
        if (map == 157) return 199;
        if (map == 158) return 200;
        if (map == 159) return 198;
        return 10 + map % 40;
    }

    Zone zone(int map, int zoneNo) {
        String k = map + "/" + zoneNo;
        Zone z = zones.get(k);
        if (z == null) {
            z = new Zone();
            for (int i = 0; i < 3; i++) {
                Mob m = new Mob();
                m.id = nextId++;
                m.type = mobType(map);
                m.name = (m.type == 69 ? "Pig" : "Monster") + " " + m.type;
                m.level = 1 + (map / 10) % 5;
                m.maxHp = m.hp = (i == 2 ? 150 : 100) * m.level; // the third of a zone is of no rank
                m.x = 140 + 40 * i;
                m.y = 100 + 20 * i;
                z.mobs.add(m);
            }
            for (int i = 0; i < 2; i++) z.items.add(ground(HP_POTION + i, 120 + 40 * i, 130 + 10 * i));
            zones.put(k, z);
        }
        return z;
    }

    Ground ground(int itemId, int x, int y) {
        Ground g = new Ground();
        g.id = nextId++;
        g.itemId = itemId;
        g.x = x;
        g.y = y;
        return g;
    }

    Char newChar(String name, int cls, int style) {
        Char c = new Char();
        c.id = nextId++;
        c.name = name;
        c.cls = cls;
        c.style = style;
        c.maxHp = c.hp = 100 + 20 * c.level;
        c.maxMp = c.mp = 50 + 10 * c.level;
        c.skill = skillId(cls, 0);
        c.inventory.put(HP_POTION, 5);
        c.inventory.put(MP_POTION, 5);
        c.inventory.put(37, 2);
        c.inventory.put(35, 2);
        return c;
    }

    static int skillId(int cls, int i) { return (cls & 1) * 10 + i + 1; }

    Char findChar(String name) {
        for (Account a : accounts.values())
            for (Char c : a.chars) if (c.name.equals(name)) return c;
        return null;
    }

    /** Clients whose character stands on map/zone, the given one left out (null: none left out). */
    List<Client> on(int map, int zoneNo, Client except) {
        List<Client> r = new ArrayList<Client>();
        for (Client c : clients)
            if (c != except && c.inWorld && c.ch.map == map && c.ch.zone == zoneNo) r.add(c);
        return r;
    }

    Client clientOf(int charId) {
        for (Client c : clients) if (c.ch != null && c.ch.id == charId) return c;
        return null;
    }

    /** Puts the client's character on map/zone: PLAYER_LEFT to the old place, MAP, PLAYER_JOINED. */
    void enter(Client c, int map, int zoneNo) {
        leaveWorld(c);
        c.ch.map = map;
        c.ch.zone = zoneNo;
        c.inWorld = true;
        Char ch = c.ch;
        boolean open = ch.quest != 0 && ch.questIndex < ch.questCount - 1;
        if (map == ESCORT_MAP ? !open || ch.quest != ESCORT : !open) startQuest(ch, map == ESCORT_MAP ? ESCORT : PIG_HUNT);
        if (map != ESCORT_MAP) ch.childX = ch.childY = -1;   // the child stays behind on its map
        sendQuest(c);
        sendMap(c);
        for (Client o : on(map, zoneNo, c)) o.send(PLAYER_JOINED, player(new P(), c.ch), "id=" + c.ch.id + " " + c.ch.name);
    }

    void leaveWorld(Client c) {
        if (!c.inWorld) return;
        c.inWorld = false;
        for (Client o : on(c.ch.map, c.ch.zone, c)) o.send(PLAYER_LEFT, new P().i(c.ch.id), "id=" + c.ch.id);
    }

    P player(P p, Char c) {
        return p.i(c.id).u(c.name).b(c.cls).s(c.style).s(c.level).s(c.x).s(c.y).i(c.hp).i(c.maxHp);
    }

    P mob(P p, Mob m) {
        return p.i(m.id).s(m.type).u(m.name).s(m.level).s(m.x).s(m.y).i(m.hp).i(m.maxHp);
    }

    P item(P p, Ground g) {
        return p.i(g.id).s(g.itemId).u(itemName(g.itemId)).s(g.x).s(g.y);
    }

    void sendMap(Client c) {
        Char ch = c.ch;
        Zone z = zone(ch.map, ch.zone);
        P p = new P().s(ch.map).b(ch.zone).s(ch.x).s(ch.y);
        List<Client> others = on(ch.map, ch.zone, c);
        p.b(others.size());
        for (Client o : others) player(p, o.ch);
        List<Mob> alive = new ArrayList<Mob>();
        for (Mob m : z.mobs) if (m.hp > 0) alive.add(m);
        p.b(alive.size());
        for (Mob m : alive) mob(p, m);
        p.b(1).s(NPC_ID).u("Guide").s(60).s(80);  // beside the arrival point (100, 100)
        p.b(z.items.size());
        for (Ground g : z.items) item(p, g);
        p.b(ZONES);
        for (int i = 0; i < ZONES; i++) p.s(on(ch.map, i, null).size());
        c.send(MAP, p, "map=" + ch.map + " zone=" + ch.zone + " at=" + ch.x + "," + ch.y + " players=" + others.size()
                + " monsters=" + alive.size() + " items=" + z.items.size());
    }

    void sendCharList(Client c) {
        P p = new P().b(c.account.chars.size());
        StringBuilder names = new StringBuilder();
        for (Char ch : c.account.chars) {
            p.u(ch.name).b(ch.cls).s(ch.style).s(ch.level);
            names.append(names.length() > 0 ? "," : "").append(ch.name);
        }
        c.send(CHAR_LIST, p, "n=" + c.account.chars.size() + " [" + names + "]");
    }

    void sendInventory(Client c) {
        P p = new P().b(c.ch.inventory.size());
        for (Map.Entry<Integer, Integer> e : c.ch.inventory.entrySet()) p.s(e.getKey()).s(e.getValue()).u(itemName(e.getKey()));
        c.send(INVENTORY, p, c.ch.inventory.toString());
    }

    void sendStats(Client c, Char ch) {
        c.send(STATS, new P().i(ch.hp).i(ch.maxHp).i(ch.mp).i(ch.maxMp), "hp=" + ch.hp + "/" + ch.maxHp + " mp=" + ch.mp + "/" + ch.maxMp);
    }

    void startQuest(Char ch, int quest) {
        ch.quest = quest;
        ch.questIndex = 0;
        ch.questCount = QUEST_STEPS;
        ch.childX = ch.childY = -1;
    }

    void sendQuest(Client c) {
        Char ch = c.ch;
        c.send(QUEST, new P().b(ch.quest).b(ch.questIndex).b(ch.questCount).s(NPC_ID).s(ch.childX).s(ch.childY).u(ch.childX < 0 ? "" : "Child"),
                "state=" + ch.quest + " index=" + ch.questIndex + "/" + ch.questCount + " target=" + ch.childX + "," + ch.childY);
    }

    /** The escort's request for its child: the child stands near the player; other calls are answered as before. */
    boolean placeChild(Client c, int id) {
        Char ch = c.ch;
        if (id != ESCORT || ch.quest != ESCORT || ch.map != ESCORT_MAP || ch.questIndex >= ch.questCount - 1) return false;
        ch.childX = ch.x + 60;
        ch.childY = ch.y;
        sendQuest(c);
        return true;
    }

    /** A board of six rounds: square r is drawn so that the clients' rule reads answer board[r]. */
    byte[] newBoard(Client c) throws IOException {
        c.board = new int[6];
        c.boardRound = 0;
        BufferedImage img = new BufferedImage(60, 10, BufferedImage.TYPE_INT_ARGB);
        for (int r = 0; r < 6; r++) {
            int a = c.board[r] = random.nextInt(3), x0 = 10 * r;
            for (int i = 0; i < 10; i++) {
                if (a == 0) img.setRGB(x0 + i, 0, 0xFF303030);                  // the top row
                else if (a == 1 && i != 2) img.setRGB(x0, i, 0xFF303030);       // the left column
                else if (a == 2) img.setRGB(x0 + i, 2, 0xFF303030);             // the third row
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** A pick of the board's current round: a notice says whether it is right. */
    boolean pick(Client c, int choice) {
        if (c.board == null || choice < 0 || choice > 2) return false;
        int r = c.boardRound++, a = c.board[r];
        if (c.boardRound == c.board.length) c.board = null;
        print("-- client#" + c.num + " board round " + r + " pick " + choice + " answer " + a + (choice == a ? " right" : " wrong"));
        notice(c, choice == a ? "Right" : "Wrong");
        return true;
    }

    void notice(Client c, String text) { c.send(NOTICE, new P().b(0).u(text), "\"" + text + "\""); }

    void take(Char ch, int itemId, int count) {
        Integer have = ch.inventory.get(itemId);
        int left = (have == null ? 0 : have) + count;
        if (left > 0) ch.inventory.put(itemId, left);
        else ch.inventory.remove(itemId);
    }

    void hitMob(Client c, Zone z, Mob m, int damage) {
        m.hp = Math.max(0, m.hp - damage);
        for (Client o : on(c.ch.map, c.ch.zone, null))
            o.send(HIT, new P().i(c.ch.id).b(1).i(m.id).s(c.ch.skill).i(damage).i(m.hp).i(m.maxHp), "mob=" + m.id + " dmg=" + damage + " hp=" + m.hp);
        if (m.hp > 0) return;
        final int map = c.ch.map, zoneNo = c.ch.zone;
        final Mob dead = m;
        final boolean big = z.mobs.indexOf(m) == 2;
        Char ch = c.ch;
        if ((ch.quest == PIG_HUNT && m.type == PIG_TYPE || ch.quest == ESCORT && map == ESCORT_MAP) && ch.questIndex < ch.questCount - 1) {
            ch.questIndex++;
            sendQuest(c);
        }
        Ground g = ground(HP_POTION + m.id % 2, m.x, m.y);
        z.items.add(g);
        for (Client o : on(map, zoneNo, null)) o.send(MOB_DIED, new P().i(m.id), "id=" + m.id);
        for (Client o : on(map, zoneNo, null)) o.send(ITEM_DROPPED, item(new P(), g), "id=" + g.id + " item=" + g.itemId);
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (StandIn.this) {
                    if (stopped) return;
                    dead.hp = dead.maxHp;
                    for (Client o : on(map, zoneNo, null)) o.send(MOB_RESPAWN, mob(new P(), dead), "id=" + dead.id + " hp=" + dead.hp);
                    String text = dead.name + " is back";
                    if (big) for (Client o : on(map, zoneNo, null)) o.send(NOTICE, new P().b(1).u(text), "top \"" + text + "\"");
                }
            }
        }, RESPAWN_MILLIS);
    }

    /** A small effect blob in the layout of the effect data: sizes follow the id. */
    static byte[] effectBlob(int effectId) {
        int size = 8 + (effectId & 0xFFFF) % 24;
        P p = new P();
        p.b(1).b(0).b(0).b(0).b(size).b(size);                 // one region: skip, srcX, srcY, w, h
        p.s(1).b(1).s(-size / 2).s(-size / 2).b(0).b(0).b(0);  // one group of one part
        p.b(1).s(0);                                           // an order of one frame
        p.b(0).b(0).b(0).b(0);                                 // skip, three empty lists
        p.b(0).b(0).b(0);                                      // palette
        return p.bytes();
    }

    // ---- requests ------------------------------------------------------------------------------

    void handle(Client c, int cmd, byte[] payload) {
        String name = cmd >= 1 && cmd < REQUESTS.length ? REQUESTS[cmd] : "cmd=" + cmd;
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(payload));
        try {
            request(c, cmd, name, d);
        } catch (IOException e) {
            print("<- client#" + c.num + " " + name + " bad payload len=" + payload.length);
        }
    }

    void in(Client c, String name, String detail) {
        print("<- client#" + c.num + " " + name + (detail.length() > 0 ? " " + detail : ""));
    }

    void request(Client c, int cmd, String name, DataInputStream d) throws IOException {
        Char ch = c.ch;
        if (cmd == LOGIN) {
            String acc = d.readUTF(), pass = d.readUTF(), ver = d.readUTF();
            in(c, name, "acc=" + acc + " ver=" + ver);
            Account a = accounts.get(acc);
            String fail = acc.length() == 0 || pass.length() == 0 ? "Empty account or password"
                    : !VERSION.equals(ver) ? "Version " + ver + " is not " + VERSION
                    : a != null && !a.password.equals(pass) ? "Wrong password" : null;
            if (fail != null) {
                c.send(LOGIN_FAIL, new P().u(fail), "\"" + fail + "\"");
                return;
            }
            if (a == null) accounts.put(acc, a = new Account(pass));
            leaveWorld(c);
            c.account = a;
            c.accountName = acc;
            c.ch = null;
            sendCharList(c);
            return;
        }
        if (cmd == SELECT_CHAR || cmd == CREATE_CHAR) {
            String n = d.readUTF();
            if (cmd == SELECT_CHAR) {
                in(c, name, "name=" + n);
                Char found = null;
                if (c.account != null) for (Char x : c.account.chars) if (x.name.equals(n)) found = x;
                if (found == null) {
                    c.send(FAIL, new P().u("No character " + n), "no character " + n);
                    return;
                }
                Client old = clientOf(found.id);
                if (old != null && old != c) {
                    leaveWorld(old);
                    old.ch = null;
                }
                leaveWorld(c);
                c.ch = ch = found;
                c.send(PLAYER_INFO, new P().i(ch.id).u(ch.name).b(ch.cls).s(ch.style).s(ch.level).i(ch.hp).i(ch.maxHp).i(ch.mp).i(ch.maxMp),
                        "id=" + ch.id + " " + ch.name + " class=" + ch.cls + " level=" + ch.level);
                P p = new P().b(3);
                for (int i = 0; i < 3; i++)
                    p.s(skillId(ch.cls, i)).u(SKILL_NAMES[ch.cls & 1][i]).i(1000 * (1 + 4 * i)).s(10 * i).s(i == 2 ? 0 : 40 + 30 * i).s(i == 2 ? 0 : 30 + 20 * i);
                c.send(SKILLS, p, "n=3 class=" + ch.cls);
                sendInventory(c);
                enter(c, ch.map, ch.zone);
                return;
            }
            int cls = d.readByte(), style = d.readShort();
            in(c, name, "name=" + n + " class=" + cls + " style=" + style);
            String fail = c.account == null ? "Not logged in" : n.trim().length() == 0 ? "Empty name"
                    : findChar(n) != null ? "Name " + n + " is taken" : c.account.chars.size() >= 3 ? "Three characters already" : null;
            if (fail != null) c.send(FAIL, new P().u(fail), "\"" + fail + "\"");
            else {
                c.account.chars.add(newChar(n, cls, style));
                sendCharList(c);
            }
            return;
        }
        if (cmd == CHAT) {
            int channel = d.readByte();
            String text = d.readUTF();
            in(c, name, "channel=" + channel + " \"" + text + "\"");
            String sender = ch != null ? ch.name : c.accountName != null ? c.accountName : "client#" + c.num;
            for (Client o : new ArrayList<Client>(clients))
                if (o.key != null) o.send(CHAT_MSG, new P().b(channel).u(sender).u(text), sender + ": \"" + text + "\"");
            return;
        }
        if (cmd == EFFECT_DATA) {
            int id = d.readShort();
            in(c, name, "id=" + id);
            byte[] blob = effectBlob(id);
            c.send(EFFECT, new P().s(id).i(blob.length).raw(blob), "id=" + id + " length=" + blob.length);
            return;
        }
        if (cmd == BOARD) {
            in(c, name, "");
            byte[] png = newBoard(c);
            c.send(BOARD_MSG, new P().i(png.length).raw(png), "length=" + png.length + " answers=" + Arrays.toString(c.board));
            return;
        }
        if (cmd == PING) {
            in(c, name, "");
            c.send(PONG, new P(), "");
            return;
        }
        if (ch == null || !c.inWorld) {
            in(c, name, "(no character selected) len=" + d.available());
            return;
        }
        Zone z = zone(ch.map, ch.zone);
        switch (cmd) {
            case MOVE: {
                ch.x = d.readShort();
                ch.y = d.readShort();
                in(c, name, "x=" + ch.x + " y=" + ch.y);
                for (Client o : on(ch.map, ch.zone, c)) o.send(PLAYER_MOVED, new P().i(ch.id).s(ch.x).s(ch.y), "id=" + ch.id + " " + ch.x + "," + ch.y);
                return;
            }
            case CHANGE_ZONE: {
                int zoneNo = d.readByte(), slot = d.readByte();
                in(c, name, "zone=" + zoneNo + " slot=" + slot);
                if (zoneNo < 0 || zoneNo >= ZONES) {
                    c.send(FAIL, new P().u("No zone " + zoneNo), "no zone " + zoneNo);
                    return;
                }
                if (slot >= 0 && slot < ch.inventory.size()) {
                    take(ch, new ArrayList<Integer>(ch.inventory.keySet()).get(slot), -1);
                    sendInventory(c);
                }
                enter(c, ch.map, zoneNo);
                return;
            }
            case GO_MAP: {
                int map = d.readShort();
                in(c, name, "map=" + map);
                ch.x = 100;
                ch.y = 100;
                enter(c, map, 0);
                return;
            }
            case SELECT_SKILL:
                ch.skill = d.readShort();
                in(c, name, "skill=" + ch.skill);
                return;
            case ATTACK: {
                int kind = d.readByte();
                int[] mobs = new int[d.readByte()];
                for (int i = 0; i < mobs.length; i++) mobs[i] = d.readInt();
                int[] players = new int[d.readByte()];
                for (int i = 0; i < players.length; i++) players[i] = d.readInt();
                in(c, name, "kind=" + kind + " monsters=" + Arrays.toString(mobs) + " players=" + Arrays.toString(players));
                int damage = 10 + ch.level;
                if (kind == 1) {
                    for (int id : mobs)
                        for (Mob m : z.mobs) if (m.id == id && m.hp > 0) hitMob(c, z, m, damage);
                } else if (kind == 2) {
                    for (int id : players) {
                        Client t = clientOf(id);
                        if (t == null || !t.inWorld || t == c || t.ch.map != ch.map || t.ch.zone != ch.zone) continue;
                        t.ch.hp = Math.max(0, t.ch.hp - damage);
                        for (Client o : on(ch.map, ch.zone, null))
                            o.send(HIT, new P().i(ch.id).b(2).i(id).s(ch.skill).i(damage).i(t.ch.hp).i(t.ch.maxHp), "player=" + id + " dmg=" + damage + " hp=" + t.ch.hp);
                    }
                }
                c.send(SKILL_USED, new P().s(ch.skill), "skill=" + ch.skill);
                return;
            }
            case CAST_SELF: {
                in(c, name, "skill=" + ch.skill);
                int i = ch.skill - skillId(ch.cls, 0);
                ch.mp = Math.max(0, ch.mp - (i >= 0 && i < 3 ? 10 * i : 0));
                c.send(SKILL_USED, new P().s(ch.skill), "skill=" + ch.skill);
                sendStats(c, ch);
                return;
            }
            case SELECT_TARGET:
                ch.targetKind = d.readByte();
                ch.targetId = d.readInt();
                in(c, name, "kind=" + ch.targetKind + " id=" + ch.targetId);
                return;
            case USE_ITEM: {
                int itemId = d.readShort();
                in(c, name, "item=" + itemId);
                Integer have = ch.inventory.get(itemId);
                if (have == null || have <= 0) {
                    notice(c, "No " + itemName(itemId));
                    return;
                }
                if (itemId == HP_POTION || itemId == MP_POTION) {
                    if (itemId == HP_POTION) ch.hp = ch.hp == 0 ? 0 : Math.min(ch.maxHp, ch.hp + 50); // the dead need REVIVE
                    else ch.mp = Math.min(ch.maxMp, ch.mp + 50);
                    take(ch, itemId, -1);
                }
                sendStats(c, ch);
                sendInventory(c);
                return;
            }
            case BUY: {
                int npc = d.readShort(), itemId = d.readShort(), count = d.readShort();
                in(c, name, "npc=" + npc + " item=" + itemId + " count=" + count);
                if (count > 0) take(ch, itemId, count);
                sendInventory(c);
                return;
            }
            case PICK_UP: {
                int id = d.readInt();
                in(c, name, "id=" + id);
                for (Iterator<Ground> it = z.items.iterator(); it.hasNext(); ) {
                    Ground g = it.next();
                    if (g.id != id) continue;
                    it.remove();
                    take(ch, g.itemId, 1);
                    for (Client o : on(ch.map, ch.zone, null)) o.send(ITEM_REMOVED, new P().i(id).i(ch.id), "id=" + id + " by=" + ch.id);
                }
                sendInventory(c);
                return;
            }
            case NPC: {
                int npc = d.readShort(), entry = d.readByte();
                in(c, name, "npc=" + npc + " entry=" + entry);
                if (placeChild(c, npc)) return;
                if (entry == -1) {
                    P p = new P().s(npc).b(NPC_ENTRIES.length);
                    for (String e : NPC_ENTRIES) p.u(e);
                    c.send(NPC_MENU, p, "npc=" + npc + " n=" + NPC_ENTRIES.length);
                } else {
                    String text = (entry >= 0 && entry < NPC_ENTRIES.length ? NPC_ENTRIES[entry] : "Entry " + entry) + ", " + ch.name + "?";
                    c.send(DIALOG, new P().s(npc).u(text), "npc=" + npc + " \"" + text + "\"");
                }
                return;
            }
            case ANSWER: {
                int answer = d.readByte();
                in(c, name, "answer=" + answer);
                pick(c, answer);
                return;
            }
            case PARTY: {
                int action = d.readByte(), id = d.readInt();
                in(c, name, "action=" + action + " player=" + id);
                Client t = clientOf(id);
                if (action == 0 && t != null) {
                    t.send(PARTY_MSG, new P().b(0).i(ch.id).u(ch.name), "invited by " + ch.name);
                } else if (action == 1 && t != null && t != c) {
                    if (t.ch.party == null) (t.ch.party = new ArrayList<Char>()).add(t.ch);
                    if (ch.party != null) ch.party.remove(ch);
                    ch.party = t.ch.party;
                    for (Char m : ch.party) {
                        Client mc = clientOf(m.id);
                        if (mc != null) mc.send(PARTY_MSG, new P().b(1).i(ch.id).u(ch.name), "joined " + ch.name);
                    }
                    ch.party.add(ch);
                    for (Char m : ch.party)
                        if (m != ch) c.send(PARTY_MSG, new P().b(1).i(m.id).u(m.name), "joined " + m.name);
                } else if (action == 2 && ch.party != null) {
                    for (Char m : ch.party) {
                        Client mc = clientOf(m.id);
                        if (mc != null) mc.send(PARTY_MSG, new P().b(2).i(ch.id).u(ch.name), "left " + ch.name);
                    }
                    ch.party.remove(ch);
                    ch.party = null;
                }
                return;
            }
            case REVIVE: {
                int id = d.readInt();
                in(c, name, "player=" + id);
                Client t = clientOf(id);
                if (t == null || !t.inWorld) return;
                t.ch.hp = t.ch.maxHp;
                sendStats(t, t.ch);
                sendQuest(t);
                for (Client o : on(t.ch.map, t.ch.zone, t)) o.send(PLAYER_JOINED, player(new P(), t.ch), "id=" + id + " " + t.ch.name);
                return;
            }
            case ACTION: {
                int id = d.readShort();
                in(c, name, "action=" + id);
                if (!pick(c, id - 40)) notice(c, "Action " + id);
                return;
            }
            case ACTION_AT: {
                int id = d.readShort(), x = d.readShort(), y = d.readShort();
                in(c, name, "action=" + id + " x=" + x + " y=" + y);
                if (!placeChild(c, id)) notice(c, "Action " + id + " at " + x + "," + y);
                return;
            }
            case SET_VALUE:
                in(c, name, "key=" + d.readShort() + " value=" + d.readShort() + " extra=" + d.readShort());
                return;
            case PK_MODE:
                ch.pkMode = d.readByte();
                in(c, name, "mode=" + ch.pkMode);
                return;
            case STOP:
                in(c, name, "");
                return;
            default:
                in(c, name, "len=" + d.available() + " (unknown, no answer)");
        }
    }
}
