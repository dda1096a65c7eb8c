package game;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the bot modes rest on, through the modes' own classes. The requests they make are
 * read from the socket client's send queue (no server: nothing is sent). The MIDlet runs headless
 * only to give the phone's fonts.
 */
public class BotRulesTest
{
    /**
     * Reset by world() before each test.
     */
    Player me;

    @BeforeClass
    public static void device() throws Exception
    {
        // Waits up to 200 × 50 ms = 10 s for the main menu, with no failure if it does not show.
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "game.GameMidlet"})).start();
        for (int i = 0; i < 200 && !(GameState.currentBar instanceof MainMenu); i++)
        {
            Thread.sleep(50);
        }
    }

    static Object field(Class<?> type, String name, Object owner) throws Exception
    {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The requests queued since the last call, each as its command id and payload. */
    static List<DataInputStream> sent(int cmd) throws Exception
    {
        // Reading does not take packets off the queue. They are seen again until clearSent, so
        // counts run from the last clearSent.
        SyncVector queue = (SyncVector) field(PacketSender.class, "queue", field(SocketClient.class, "sendQueue", SocketClient.getInstance()));
        List<DataInputStream> found = new ArrayList<DataInputStream>();
        for (int i = 0; i < queue.size(); i++)
        {
            Packet p = (Packet) queue.elementAt(i);
            if (p.type == cmd)
            {
                // A fresh stream per packet, for its caller to read once.
                found.add(new DataInputStream(new java.io.ByteArrayInputStream(p.data())));
            }
        }
        return found;
    }

    static void clearSent() throws Exception
    {
        ((PacketSender) field(SocketClient.class, "sendQueue", SocketClient.getInstance())).clearQueue();
    }

    /** The map as the stand-in sends it: the guide NPC 13 at (100, 100), the monsters {id, type, x, y}. */
    static void map(int mapId, int[] zones, int[]... monsters) throws Exception
    {
        // The field order must match what the handler reads for command 54. The counts go out as
        // single bytes, so more than 255 monsters or zones would wrap.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(mapId);
        out.writeByte(0);
        out.writeShort(100);
        out.writeShort(100);
        out.writeByte(0);
        out.writeByte(monsters.length);
        for (int[] m : monsters)
        {
            out.writeInt(m[0]);
            out.writeShort(m[1]);
            out.writeUTF("M" + m[1]);
            out.writeShort(1);
            out.writeShort(m[2]);
            out.writeShort(m[3]);
            out.writeInt(100);
            out.writeInt(100);
        }
        out.writeByte(1);
        out.writeShort(13);
        out.writeUTF("Guide");
        out.writeShort(100);
        out.writeShort(100);
        out.writeByte(0);
        out.writeByte(zones.length);
        for (int z : zones)
        {
            out.writeShort(z);
        }
        // Handed straight to a new handler on this thread, so the world is updated when map
        // returns.
        new PacketHandler().onPacket(new Packet((byte) 54, bytes.toByteArray()));
    }

    /**
     * Registered in GameWorld.skillTable at its id, so id must lie within that table.
     */
    static Skill skill(int id, int category, int manaCost)
    {
        Skill s = new Skill();
        s.skillId = (short) id;
        s.info = new ClassType();
        s.info.index = id;
        s.info.category = category;
        s.cooldownMillis = 1000;
        s.manaCost = manaCost;
        s.damage = 100;
        s.range = 100;
        GameWorld.skillTable[id] = s;
        return s;
    }

    @Before
    public void world() throws Exception
    {
        // Stopped first so no bot runs or queues requests during the reset.
        BotController.stop();
        GameWorld.teammates.removeAllElements();
        me = Player.current();
        me.id = 1000;
        me.name = "Hero";
        me.x = 100;
        me.y = 100;
        me.hp = me.maxHp = 100;
        me.mp = me.maxMp = 100;
        me.skills.removeAllElements();
        // A map with no monsters clears those left by the previous test.
        map(1, new int[] {0});
        // Cleared after the map so setup requests do not count.
        clearSent();
    }

    @Test(timeout = 5000)
    public void targetChoicePrefersACandidateInACluster() throws Exception
    {
        // The lone monster is 10 from the player at (100, 100). Monster 2 is 300 away but has two
        // of type 10 within about 40.
        map(1, new int[] {0}, new int[] {1, 10, 110, 100}, new int[] {2, 10, 400, 100}, new int[] {3, 10, 420, 100},
                new int[] {4, 10, 440, 110});
        Entity lone = GameWorld.findMonster(1);
        Entity cluster = GameWorld.findMonster(2);
        SupportTask bot = new SupportTask();
        AutoBot.activeSkill = skill(11, 1, 5);
        assertSame("the nearest candidate with monsters of its type near it", cluster, bot.pickTarget(me, 10, -1, null, false));
        // Index 2 is removed before 1 so the first removal does not shift the second. Monsters 1
        // and 4 remain, about 330 apart, assuming enemies keep the packet's order.
        GameWorld.enemies.removeElementAt(2);
        GameWorld.enemies.removeElementAt(1);
        assertSame("no cluster left: the nearer one", lone, bot.pickTarget(me, 10, -1, null, false));
    }

    @Test(timeout = 5000)
    public void zoneCyclingGoesToTheNextOrTheEmptiestZone() throws Exception
    {
        // Zone values by index are {4, 9, 1, 7, 0, 3, 8}. From 2 the emptiest is index 4 (0), and
        // from 4 the lowest other is index 2 (1). Without preferLowest, 2 goes to 3.
        map(1, new int[] {4, 9, 1, 7, 0, 3, 8});
        SupportTask bot = new SupportTask();
        // Signals map loads every 10 ms, for the waits inside cycleZone.
        Thread handler = new Thread(() -> {
            while (!Thread.interrupted())
            {
                WaitGate.signalMapLoad();
                Sleeper.sleep(10);
            }
        });
        handler.start();
        Player.preferLowest = false;
        bot.cycleZone(2);
        assertEquals(3, bot.areaIndex);
        Player.preferLowest = true;
        bot.cycleZone(2);
        assertEquals(4, bot.areaIndex);
        bot.cycleZone(4);
        assertEquals("the emptiest other zone", 2, bot.areaIndex);
        Player.preferLowest = false;
        BeastHuntMode beast = new BeastHuntMode(10, 1, 0);
        beast.cycleZone(6);
        assertEquals("the beast hunt jumps to the next multiple of 5", 3, beast.areaIndex);
        handler.interrupt();
        // One zone request per cycleZone call; the first holds index 3, then -1.
        List<DataInputStream> zones = sent(5);
        assertEquals(4, zones.size());
        assertEquals(3, zones.get(0).readByte());
        assertEquals(-1, zones.get(0).readByte());
    }

    @Test(timeout = 10000)
    public void pigHuntUsesPotionsUnderItsThresholds() throws Exception
    {
        map(74, new int[] {0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(20);
        out.writeByte(0);
        out.writeByte(3);
        out.writeShort(13);
        out.writeShort(-1);
        out.writeShort(-1);
        out.writeUTF("");
        new PacketHandler().onPacket(new Packet((byte) 74, bytes.toByteArray()));
        PigHuntMode pig = new PigHuntMode();
        // 76 HP and 50 MP send nothing, while 74 and 49 send both (17 before 16), so the
        // thresholds lie between those values.
        me.hp = 76;
        me.mp = 50;
        pig.performCycle();
        assertEquals(0, sent(11).size());
        me.hp = 74;
        me.mp = 49;
        pig.performCycle();
        List<DataInputStream> used = sent(11);
        assertEquals(2, used.size());
        assertEquals(17, used.get(0).readShort());
        assertEquals(16, used.get(1).readShort());
    }

    @Test(timeout = 10000)
    public void reviveOnlyADeadTeammateThenCoolDown() throws Exception
    {
        me.state.kind = 6;
        Player.autoRevive = true;
        AutoBot.activeSkill = null;
        Skill revive = skill(30, 4, 1);
        revive.cooldownMillis = 5000;
        me.skills.addElement(revive);
        Player mate = new Player();
        mate.id = 2000;
        mate.x = 120;
        mate.y = 100;
        mate.hp = 10;
        Teammate t = new Teammate(2000, "Mate");
        t.player = mate;
        GameWorld.teammates.addElement(t);
        SupportTask bot = new SupportTask();
        // A living teammate gets no revive.
        bot.tick(-1, -1);
        assertEquals(0, sent(18).size());
        mate.hp = 0;
        bot.tick(-1, -1);
        // Counts stay cumulative because sent does not drain the queue, so the third tick must add
        // none.
        assertEquals(1, sent(18).size());
        // The payload starts with the teammate's id.
        assertEquals(2000, sent(18).get(0).readInt());
        assertTrue(revive.isCoolingDown());
        bot.tick(-1, -1);
        assertEquals("no second revive while cooling down", 1, sent(18).size());
    }

    @Test(timeout = 5000)
    public void pathWithNoMonsterEndsTheCycle() throws Exception
    {
        GameScreen.usePath = true;
        GameScreen.waypointsX.addElement(500);
        GameScreen.waypointsY.addElement(500);
        Player.allowWalk = false;
        try
        {
            assertNull("no monster on the path: the cycle ends", new SupportTask().pickTarget(me, 10, -1, null, false));
        }
        finally
        {
            // Restored here, since these statics outlive the test and world() does not reset them.
            GameScreen.usePath = false;
            GameScreen.waypointsX.removeAllElements();
            GameScreen.waypointsY.removeAllElements();
        }
    }

    @Test(timeout = 5000)
    public void escortWithoutSkillStillDrinks() throws Exception
    {
        map(33, new int[] {0});
        me.status = 17;
        me.activeQuest = new Quest((byte) 0, "Q", "", new String[] {"a", "b", "c"}, new short[0], (short) 0);
        me.target = new Player();
        me.target.x = 120;
        me.target.y = 100;
        me.mp = 10;
        EscortMode escort = new EscortMode();
        AutoBot.activeSkill = null;
        escort.performCycle();
        // world() does not reset target, so it is cleared here for later tests.
        me.target = null;
        assertEquals("no skill to cast, the MP potion still used", 17, sent(11).get(0).readShort());
    }

    @Test(timeout = 5000)
    public void bigFrameBeforeTheKeyExchangeIsRead() throws Exception
    {
        SocketClient link = new SocketClient();
        // Eight bytes that must come out as exactly one packet, type 66 with payload {7, 8}, with
        // no key exchange done.
        link.input = new DataInputStream(new java.io.ByteArrayInputStream(new byte[] {-32, 66, 0, 0, 0, 2, 7, 8}));
        // Marked connected by hand; no socket is opened.
        link.connected = true;
        List<Packet> got = new ArrayList<Packet>();
        link.listener = new PacketListener() {
            public void onPacket(Packet packet) { got.add(packet); }
            public void onConnected() {}
            public void onDisconnected() {}
            public void onError() {}
        };
        // run() executes on this thread, so got is filled when it returns.
        new PacketReader(link).run();
        assertEquals("the -32 frame before the key exchange", 1, got.size());
        assertEquals(66, got.get(0).type);
        assertArrayEquals(new byte[] {7, 8}, got.get(0).data());
    }

    @Test(timeout = 5000)
    public void signalWhileTheWaiterIsOnItsWayInIsNotLost() throws Exception
    {
        Object monitor = field(WaitGate.class, "monitor", null);
        Thread waiter = new Thread(WaitGate::waitForever);
        waiter.setDaemon(true);
        // Holding the gate's monitor keeps the waiter at its synchronized entry, so the first
        // signal comes before it has begun to wait.
        synchronized (monitor)
        {
            waiter.start();
            // BLOCKED means the waiter is waiting for this monitor.
            while (waiter.getState() != Thread.State.BLOCKED)
            {
                Thread.sleep(1);
            }
            WaitGate.signalForever();
        }
        // Up to 100 more signals 10 ms apart, about 1 s, before the check.
        for (int i = 0; i < 100 && waiter.isAlive(); i++)
        {
            WaitGate.signalForever();
            Thread.sleep(10);
        }
        assertFalse("a signal while the waiter is on its way in does not strand it", waiter.isAlive());
    }

    @Test(timeout = 5000)
    public void confirmAfterAReleaseOutsideTheSlotsLoadsNothing() throws Exception
    {
        LoadGameScreen slots = new LoadGameScreen();
        slots.slotNames = new String[] {"Hero", null, null};
        // A release 100 pixels left of the screen, outside every slot.
        GameState.pointerX = -100;
        GameState.pointerReleased = true;
        slots.handleInput();
        assertEquals(-1, slots.selectedSlot);
        // Confirm with no slot selected.
        slots.handleEvent(1000, null);
        assertEquals("no character chosen", 0, sent(2).size());
    }

    @Test(timeout = 10000)
    public void staminaRoutineDayChangeAndBossNotice() throws Exception
    {
        StaminaBuffTask task = new StaminaBuffTask();
        task.setup(-1, 1, 0, false, false);
        task.performCycle();
        // The state must be 0 right after setup, whatever the hour.
        assertEquals("the day the routine starts on is no new day, at any hour", 0, task.state);

        // The partner name is the player's own.
        BotController.partnerName = "Hero";
        me.level = 50;
        BotController.setTask(task);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        // Command 66 of kind 0 with this text must switch the bot to an AutoRoute whose first map
        // is 34.
        out.writeUTF("Thần thú đã xuất hiện tại Đảo Hebi");
        new PacketHandler().onPacket(new Packet((byte) 66, bytes.toByteArray()));
        assertTrue(BotController.current instanceof AutoRoute);
        assertEquals(34, ((Integer) ((SyncVector) field(AutoRoute.class, "mapIds", BotController.current)).elementAt(0)).intValue());
        // Statics are reset for later tests.
        BotController.stop();
        BotController.partnerName = null;
    }
}
