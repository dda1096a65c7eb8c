package game.ui;

import static game.ui.GameUiTest.check;
import static game.ui.GameUiTest.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandIn;

/**
 * The bot modes of game.ui against the stand-in, and the rules they rest on: target choice, zone
 * cycling, potion and revive thresholds. GameMidlet runs headless, logged in with one character.
 */
public class BotRulesTest {

    /**
     * One server and one headless MIDlet serve every test here. GameUiTest.server is assigned
     * first, because check and logCount read that field.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameUiTest.server = StandIn.start(0);
        System.setProperty("server.host", "localhost");
        System.setProperty("server.port", "" + GameUiTest.server.port());
        // The MIDlet runs on its own thread so this method can go on to poll its static state.
        new Thread(() -> org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "game.ui.GameMidlet"})).start();
        check("language choice", 20000, () -> GameCanvas.screen != null && GameCanvas.screen == ScreenManager.languageScreen);
        ScreenManager.startScreen.show();
        ((StartScreen) ScreenManager.startScreen).login("bots", "pw");
        // The exact count of 1 holds only on a fresh server log. A second character list for any
        // account would make it 2.
        check("logged in", 5000, () -> logCount("CHAR_LIST n=0") == 1);
        BotController.get().create("Bot", 1, 0);
        check("created", 5000, () -> logCount("CHAR_LIST n=1") == 1);
        BotController.get().select("Bot");
        // Three mobs mean the map's world has arrived. goMap waits on the same count.
        check("in the game", 5000, () -> GameCanvas.screen == Assets.getInstance() && Assets.mobs.size() == 3);
    }

    @AfterClass
    public static void stop() {
        BotController.get().stopBot();
        GameCanvas.running = false;
        GameUiTest.server.stop();
    }

    /**
     * Each test starts with no mode running. The pause lets a stopping mode's last requests reach
     * the log before the next baseline is counted.
     */
    @Before
    public void idle() throws Exception {
        BotController.get().stopBot();
        Thread.sleep(300);
    }

    /**
     * Waits for both the map number and the mob count, so callers can rely on a loaded world.
     */
    static void goMap(int map) throws Exception {
        BotController.get().goMap(map);
        check("on map " + map, 5000, () -> Game.state == map && Assets.mobs.size() == 3);
    }

    @Test(timeout = 20000)
    public void leadChildAndHangRunUntilTheyActOnTheWorld() throws Exception {
        goMap(1);
        BotController.get().start(new LeadChildTask());
        check("lead child goes to its map", 8000, () -> logCount("GO_MAP map=33") == 1);
        check("asks for its child", 8000, () -> logCount("ACTION_AT action=17") > 0);
        check("the child from the stand-in is its target", 3000, () -> Player.get().target != null && Player.get().target.id == -1 && Player.get().state == 17);
        check("and it fights by the child", 8000, () -> logCount("ATTACK kind=1") > 0);
        // This baseline is taken before the switch, so the next check only sees attacks made after
        // it.
        int attacks = logCount("ATTACK kind=1");
        BotController.get().start(new HangLevelTask());
        check("hang goes to the cave of its first phase", 8000, () -> logCount("GO_MAP map=157") == 1);
        check("and hits its monsters", 8000, () -> logCount("ATTACK kind=1") > attacks);
        check("the map left dropped from the levels", 2000, () -> !GameCore.levels.contains(new Integer(33)));
        // A type-199 mob below full HP shows the new mode's hits reached that type.
        check("of type 199", 3000, () -> {
            for (int i = 0; i < Assets.mobs.size(); i++) {
                Mob m = (Mob) Assets.mobs.elementAt(i);
                if (m.typeId == 199 && m.hp < m.maxHp) {
                    return true;
                }
            }
            return false;
        });
        BotController.get().stopBot();
    }

    @Test(timeout = 20000)
    public void potionThresholdsOfThePigHunt() throws Exception {
        // a new character has no open quest: the stand-in gives it the pig hunt
        BotController.get().create("Pig", 0, 0);
        check("created", 5000, () -> logCount("CHAR_LIST n=2") == 1);
        BotController.get().select("Pig");
        goMap(74);
        Player self = Player.get();
        // The name check makes sure Player.get() is now the new character, not Bot.
        check("in the pig hunt", 3000, () -> "Pig".equals(self.name) && self.state == 20 && self.path.index == 0);
        PigHuntTask pig = new PigHuntTask();
        // Potion counts are compared as deltas, because earlier tests may have used the same
        // items.
        int hp16 = logCount("USE_ITEM item=16");
        int mp17 = logCount("USE_ITEM item=17");
        // MP must fall below maxMp / 2 in integer division, and HP below maxHp * 3 / 4. Exactly at
        // a threshold, nothing is used. With maxMp 101, 50 uses nothing and 49 uses item 17.
        self.hp = self.maxHp;
        self.mp = self.maxMp / 2;
        pig.performAction();
        // No reply comes for a request that should not be sent. The pause gives a wrongly sent one
        // time to reach the log.
        Thread.sleep(300);
        assertEquals("MP at half: no potion", mp17, logCount("USE_ITEM item=17"));
        self.mp = self.maxMp / 2 - 1;
        // HP sits exactly at its threshold here, so this call may only use the MP potion.
        self.hp = self.maxHp * 3 / 4;
        pig.performAction();
        check("MP below half: item 17", 2000, () -> logCount("USE_ITEM item=17") == mp17 + 1);
        assertEquals("HP at three quarters: no potion", hp16, logCount("USE_ITEM item=16"));
        // the potion's STATS reply fills MP; it is in before HP is lowered
        check("STATS after item 17", 2000, () -> self.mp == self.maxMp);
        self.mp = self.maxMp;
        self.hp = self.maxHp * 3 / 4 - 1;
        pig.performAction();
        check("HP below three quarters: item 16", 2000, () -> logCount("USE_ITEM item=16") == hp16 + 1);
        check("STATS after item 16", 2000, () -> self.hp == self.maxHp);
        // A kind-21 buff started now with 10 remaining must hold back the HP potion even at 1 HP.
        Buff buff = new Buff();
        buff.info = new BuffInfo();
        buff.info.kind = 21;
        buff.remaining = 10;
        buff.startSeconds = (int) (System.currentTimeMillis() / 1000L);
        self.buffs.addElement(buff);
        self.hp = 1;
        pig.performAction();
        Thread.sleep(300);
        // The buff is removed before asserting, so a failure does not leave it on the shared
        // player.
        self.buffs.removeAllElements();
        assertEquals("a kind-21 buff holds the HP potion", hp16 + 1, logCount("USE_ITEM item=16"));
    }

    /** A second player on its own socket, framed as stubs/README.md says; what it receives is dropped. */
    static class Raw {
        final Socket socket;
        final byte[] key;
        int pos;

        /**
         * The handshake reply is a byte, a short, then a key with a one-byte length.
         */
        Raw(int port) throws Exception {
            socket = new Socket("localhost", port);
            socket.getOutputStream().write(new byte[]{-27, 0, 0});
            DataInputStream in = new DataInputStream(socket.getInputStream());
            in.readByte();
            in.readShort();
            key = new byte[in.readByte()];
            in.readFully(key);
            // The key arrives chained. After this loop, byte i is the XOR of received bytes 0 to
            // i.
            for (int i = 1; i < key.length; i++) {
                key[i] ^= key[i - 1];
            }
            // Everything the server sends is read and dropped. End of stream or a closed socket
            // ends the thread.
            new Thread(() -> {
                try {
                    while (in.read() >= 0) {
                    }
                } catch (IOException e) {
                }
            }).start();
        }

        /**
         * The frame is the command byte, a two-byte big-endian payload length, then the payload. A
         * 5-byte payload gives the header cmd, 0, 5, and lengths above 65535 do not fit. The whole
         * frame, header included, is XORed with the key. pos carries over between sends, so frames
         * must go out in the order the server reads them.
         */
        void send(int cmd, Object... values) throws Exception {
            byte[] p = GameUiTest.bytes(values);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(cmd);
            frame.write(p.length >> 8);
            frame.write(p.length);
            frame.write(p);
            byte[] f = frame.toByteArray();
            for (int i = 0; i < f.length; i++) {
                f[i] ^= key[pos];
                pos = (pos + 1) % key.length;
            }
            socket.getOutputStream().write(f);
        }
    }

    @Test(timeout = 30000)
    public void deadPlayerComesBackWhileAModeRuns() throws Exception {
        Player self = Player.get();
        int attacks = logCount("ATTACK kind=1");
        BotController.get().start(new HangLevelTask());
        check("the mode fights in its cave", 8000, () -> Game.state == 157 && logCount("ATTACK kind=1") > attacks);
        // The second client is taken to this player's current map and zone, so its hits can reach
        // this player.
        Raw killer = new Raw(GameUiTest.server.port());
        killer.send(1, "killer", "pw", "1.4.8");
        killer.send(3, "Killer", (byte) 0, (short) 0);
        killer.send(2, "Killer");
        killer.send(6, (short) Game.state);
        killer.send(5, (byte) Game.zone, (byte) -1);
        int revives = logCount("REVIVE player=" + self.id);
        // Sends one hit of 11 per step until the HP would reach 0. With maxHp 100 that is 10 hits,
        // from 100 down to 1, and the last one logs hp=0.
        for (int hp = self.maxHp; hp > 0; hp -= 11) {
            killer.send(8, (byte) 2, (byte) 0, (byte) 1, self.id);
        }
        check("killed", 5000, () -> logCount("HIT player=" + self.id + " dmg=11 hp=0") > 0);
        // The REVIVE must carry this player's id.
        check("the mode asks to come back, for itself", 5000, () -> logCount("REVIVE player=" + self.id) > revives);
        check("alive again", 3000, () -> self.hp == self.maxHp);
        int later = logCount("ATTACK kind=1");
        check("the mode goes on", 8000, () -> logCount("ATTACK kind=1") > later);
        BotController.get().stopBot();
        killer.socket.close();
    }

    @Test(timeout = 10000)
    public void scanModeWithNoMobAtItsPointsGivesUpAfterOnePass() throws Exception {
        // A single scan point far from every mob means no target is found. The search must still
        // end after one pass.
        GameState.scanMode = true;
        GameState.targetX.addElement(new Integer(5000));
        GameState.targetY.addElement(new Integer(5000));
        GameState.listIndex = -1;
        // A separate thread lets a search that never returns fail the assert instead of hanging
        // the test.
        Thread search = new Thread(() -> new PigHuntTask().findBestTarget(Player.get(), 69, -1, null, false));
        search.start();
        search.join(2000);
        boolean done = !search.isAlive();
        GameState.scanMode = false;
        // an empty list ends a search still running with an exception
        GameState.targetX.removeAllElements();
        GameState.targetY.removeAllElements();
        GameState.listIndex = -1;
        assertTrue("the search returns", done);
    }

    @Test(timeout = 10000)
    public void aSignalWhileTheForeverGateIsEnteredLeavesTheNextToReleaseIt() throws Exception {
        // Holding the gate's own lock keeps the waiter BLOCKED on entry, so the first signal lands
        // before it waits.
        Object lock = GameUiTest.field(ThreadGate.class, "lock");
        Thread waiter = new Thread(ThreadGate::waitForever);
        waiter.setDaemon(true);
        synchronized (lock) {
            waiter.start();
            check("at the gate", 2000, () -> waiter.getState() == Thread.State.BLOCKED);
            ThreadGate.signalForever();
        }
        // The first signal did not release it. Only a signal sent after it waits does.
        check("waiting", 2000, () -> waiter.getState() == Thread.State.WAITING);
        ThreadGate.signalForever();
        waiter.join(1000);
        boolean released = !waiter.isAlive();
        // Wakes a waiter that is still stuck, before asserting, so a failure leaves no thread
        // parked.
        synchronized (lock) {
            lock.notifyAll();
        }
        assertTrue("the next signal releases it", released);
    }

    static Mob mob(int id, int type, int phase, int x, int y, int hp) {
        Mob m = new Mob(id, type, "m" + id, 1, x, y, hp, 100);
        m.phase = phase;
        return m;
    }

    @Test(timeout = 20000)
    public void targetChoiceRanksPhaseThenBunchesThenDistance() throws Exception {
        Player self = Player.get();
        PigHuntTask pig = new PigHuntTask();
        // Other code that locks Assets.mobs does not see the list while it is being replaced.
        synchronized (Assets.mobs) {
            AutoBot.clearTargets();
            Assets.mobs.removeAllElements();
            // From (100,100): alone is 20 px away, bunchNear 200, and bunchFar about 22 px from
            // bunchNear. dead is nearest and highest phase but has 0 HP, so it must be skipped.
            Mob alone = mob(1, 69, 0, 120, 100, 50);
            Mob bunchNear = mob(2, 69, 0, 300, 100, 50);
            Mob bunchFar = mob(3, 69, 0, 320, 110, 50);
            Mob otherType = mob(4, 11, 2, 700, 100, 50);
            Mob dead = mob(5, 69, 2, 105, 100, 0);
            Assets.mobs.addElement(alone);
            Assets.mobs.addElement(bunchNear);
            Assets.mobs.addElement(bunchFar);
            Assets.mobs.addElement(otherType);
            Assets.mobs.addElement(dead);
            self.x = 100;
            self.y = 100;
            assertSame("two together beat one alone, the nearer of the two", bunchNear, pig.findBestTarget(self, 69, -1, null, false));
            assertSame(bunchNear, self.target);
            // Phase 1 at 900 px outranks every phase-0 mob, however near.
            Mob elite = mob(6, 69, 1, 900, 100, 50);
            Assets.mobs.addElement(elite);
            assertSame("a higher phase wins", elite, pig.findBestTarget(self, 69, -1, null, false));
            assertSame("the phase mask keeps to phase 0", bunchNear, pig.findBestTarget(self, 69, 1, null, false));
            // With type -1, otherType's phase 2 beats elite's phase 1, since the phase-2 mob of
            // type 69 is dead.
            assertSame("any type: the other type's phase 2", otherType, pig.findBestTarget(self, -1, -1, null, false));
            Assets.mobs.removeAllElements();
        }
        // the handler's list of targets: 10x and 100x the owner's level make elite and boss
        self.level = 2;
        // At level 2 the thresholds are 20 and 200. plain's 50 reaches neither, so it gets no
        // phase and stays out of targetList.
        Mob elite = new Mob(7, 11, "e", 1, 0, 0, 20, 20);
        Mob boss = new Mob(8, 11, "b", 1, 0, 0, 200, 200);
        Mob plain = new Mob(9, 11, "p", 1, 0, 0, 50, 50);
        AutoBot.addTarget(elite);
        AutoBot.addTarget(boss);
        AutoBot.addTarget(plain);
        assertEquals(1, elite.phase);
        assertEquals(2, boss.phase);
        assertTrue(AutoBot.targetList.contains(boss));
        assertFalse(AutoBot.targetList.contains(plain));
        AutoBot.clearTargets();
        self.level = 1;
    }

    @Test(timeout = 20000)
    public void zoneCyclingGoesToTheNextQuietestOrNextBlockZone() throws Exception {
        goMap(1);
        Assets assets = Assets.getInstance();
        Creature guide = Assets.findCreature(13);
        Player.walkTo(guide.x, guide.y);
        PigHuntTask pig = new PigHuntTask();
        Player.huntNormal = false;
        // With huntNormal off, zoneOrder is ignored and zone 3 goes to 4.
        assets.zoneOrder = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        pig.cycleZone(3);
        assertEquals("next zone", 4, pig.zoneIndex);
        check("asked for", 3000, () -> logCount("CHANGE_ZONE zone=4 slot=-1") == 1);
        check("arrived", 3000, () -> Game.zone == 4);
        Player.huntNormal = true;
        // Entries are player counts by zone. After zone 1, zone 3 holds 1, fewer than any later
        // zone.
        assets.zoneOrder = new int[]{4, 0, 3, 1, 2, 5, 6, 7, 8, 9};
        pig.cycleZone(1);
        assertEquals("the zone with the fewest players after it", 3, pig.zoneIndex);
        GroupBot group = new GroupBot();
        // From zone 2, a group bot skips to 5, the first zone of the next block of five.
        assets.zoneOrder = new int[10];
        group.cycleZone(2);
        assertEquals("a group bot jumps to the next block of five", 5, group.zoneIndex);
        check("the last change arrives", 3000, () -> Game.zone == 5);
    }

    @Test(timeout = 20000)
    public void reviveWaitsForAPartyMemberThenGivesUp() throws Exception {
        Player mate = new Player();
        mate.id = 4242;
        mate.hp = 10;
        // The test treats a mate in pose 6 as one worth waiting for, and pose 0 below as not.
        mate.pose = 6;
        PartyMember member = new PartyMember(4242, "Mate");
        member.player = mate;
        Assets.partyMembers.addElement(member);
        Player.partyActive = true;
        int stops = logCount("<- client#1 REVIVE");
        AutoBot.handleDeath(true);
        assertTrue("waits for the revive", (Boolean) GameUiTest.field(AutoBot.class, "waitingRevive"));
        // A second death call inside the wait must not respawn.
        AutoBot.handleDeath(true);
        Thread.sleep(500);
        assertEquals("no respawn while waiting", stops, logCount("<- client#1 REVIVE"));
        // The two pauses total 2.2 s, just past the 2 s wait.
        Thread.sleep(1700);
        AutoBot.handleDeath(true);
        assertFalse((Boolean) GameUiTest.field(AutoBot.class, "waitingRevive"));
        check("after 2 s it respawns", 2000, () -> logCount("<- client#1 REVIVE") == stops + 1);
        mate.pose = 0;
        AutoBot.handleDeath(true);
        check("nobody to wait for: respawns at once", 2000, () -> logCount("<- client#1 REVIVE") == stops + 2);
        Assets.partyMembers.removeAllElements();
        Player.partyActive = false;
    }

    /**
     * Assumes the menu opens on entry 0, since listSelected must equal i after the i-th press.
     */
    static void menu(int n) throws Exception {
        GameUiTest.press("bot menu", -6, () -> GameUiTest.field(Assets.getInstance(), "listItems") != null);
        for (int i = 1; i <= n; i++) {
            int at = i;
            GameUiTest.press("entry " + at + " selected", -2, () -> (Integer) GameUiTest.field(Assets.getInstance(), "listSelected") == at);
        }
        GameUiTest.press("entry " + n, -5, () -> GameUiTest.field(Assets.getInstance(), "listItems") == null);
    }

    @Test(timeout = 20000)
    public void helpersInTheBotMenuActOnTheStandIn() throws Exception {
        goMap(1);
        GameCanvas.closeDialog();
        // The next zone wraps: zone 9 of 10 goes to 0. Uses are capped by how many of item 16 are
        // held.
        int next = (Game.zone + 1) % Assets.getInstance().zoneOrder.length, uses = Math.min(3, Player.findItem(16).count);
        int changes = logCount("CHANGE_ZONE zone=" + next + " slot=-1"), used = logCount("USE_ITEM item=16"), sent = logCount("SET_VALUE key=33");
        menu(4);
        check("\u0110\u1ed5i khu: the zone NPC changes to the next zone", 3000, () -> logCount("CHANGE_ZONE zone=" + next + " slot=-1") == changes + 1 && Game.zone == next);
        menu(5);
        check("B\u00ecnh m\u00e1u x3: item 16 used up to 3 times", 3000, () -> logCount("USE_ITEM item=16") == used + uses);
        menu(6);
        check("S\u1ef1 ki\u1ec7n x3: request 33 three times", 3000, () -> logCount("SET_VALUE key=33") == sent + 3);
    }
}
