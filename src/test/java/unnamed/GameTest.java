package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game screen, chat, notices and the bot modes, from AppMain against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /**
     * Both test classes share one running game: the tests run in name order (the letter prefixes),
     * and each starts from the state the previous one left.
     */
    @BeforeClass
    public static void enterGame() throws Exception {
        Rig.start();
        Rig.waitFor("language choice", () -> GameState.currentScreen instanceof LanguageMenu);
        Rig.key(-5);
        Rig.waitFor("login dialog", () -> GameState.activeMenu == GameState.app.loginScreen.dialog);
        Rig.type("bob");
        Rig.key(-2);
        Rig.type("pw");
        Rig.key(-6);
        Rig.waitFor("creation", () -> GameState.currentScreen instanceof CharacterCreateScreen);
        Rig.type("Bob");
        Rig.key(-5);
        Rig.waitFor("slots", () -> GameState.currentScreen instanceof SaveSlotScreen);
        Rig.key(-6);
        // The wait also needs the three monsters, so no test starts before the map's monsters are
        // loaded.
        Rig.waitFor("game", () -> GameState.currentScreen instanceof Assets && Assets.mobs.size() == 3);
    }

    @AfterClass
    public static void stop() {
        // The bot task is stopped before the server, so it is not still driving the game while the
        // server shuts down.
        BotDriver.stopTask();
        Rig.server.stop();
    }

    /**
     * Reads a static field only; get(null) has no instance to read from.
     */
    private static Object field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Paints the current screen into a fresh image and counts pixels of exactly one colour. getRGB
     * returns ARGB, so the mask drops alpha and the colour is matched whatever its opacity.
     */
    private static int pixels(int rgb) {
        Image img = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        GameCanvas.instance.screen.paint(img.getGraphics());
        int[] data = new int[img.getWidth() * img.getHeight()];
        img.getRGB(data, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        int n = 0;
        for (int p : data) {
            if ((p & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }

    private static void choose(String label) {
        Assets game = Assets.getInstance();
        // a key that a frame swallowed is pressed again
        for (int i = 0; i < 4 && !game.menuOpen; i++) {
            Rig.key(-6);
        }
        Rig.waitFor("menu", () -> game.menuOpen);
        // The loop goes down one entry per press until the label is selected.
        for (int i = 0; !game.menuEntries.elementAt(game.menuIndex).toString().startsWith(label); i++) {
            // After as many presses as there are entries, a missing label fails the test here.
            assertTrue(label, i < game.menuEntries.size());
            Rig.key(-2);
        }
        // As when opening, a swallowed select is pressed again, up to four times.
        for (int i = 0; i < 4 && game.menuOpen; i++) {
            Rig.key(-5);
        }
        Rig.waitFor("menu closed", () -> !game.menuOpen);
    }

    @Test(timeout = 20000)
    public void a_worldDrawnAndPlayerMoves() throws Exception {
        assertEquals("Guide", ((Actor) Assets.tileSprites.elementAt(0)).name);
        assertEquals(2, Assets.items.size());
        assertTrue("hero", pixels(0x3399FF) > 0);
        assertTrue("monsters", pixels(0x8B4513) > 0);
        Rig.key(-4);
        Rig.awaitLog("MOVE x=112 y=100", 1);
        assertEquals(112, Actor.player().x);
        // another player arrives (as the stand-in tells the others on the map)
        int others = pixels(0x999999);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The field order and widths must match what the handler reads for this packet.
        out.writeInt(77);
        out.writeUTF("Zed");
        out.writeByte(1);
        out.writeShort(23);
        out.writeShort(1);
        out.writeShort(130);
        out.writeShort(110);
        out.writeInt(100);
        out.writeInt(120);
        ServerConnection.getInstance().handler.handleEvent(new Packet((byte) 56, bytes.toByteArray()));
        // Assumes no other player was in the list before.
        assertEquals("Zed", ((Actor) Assets.players.elementAt(0)).name);
        assertTrue("other player", pixels(0x999999) > others);
    }

    @Test(timeout = 20000)
    public void b_attackShowsEffectsThatRunOut() {
        for (int i = 0; i < Assets.mobs.size(); i++) {
            ((Monster) Assets.mobs.elementAt(i)).x += 150;
        }
        Rig.key(-5);
        Rig.awaitLog("-> client#1 HIT", 1);
        // The shot is the newest object in the list.
        Rig.waitFor("shot", () -> GameObject.objects.size() > 0 && GameObject.objects.lastElement() instanceof HomingShot);
        // Effects remove themselves when they end; this passes only once no HomingShot is left.
        Rig.waitFor("effects done", () -> {
            for (int i = 0; i < GameObject.objects.size(); i++) {
                if (GameObject.objects.elementAt(i) instanceof HomingShot) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test(timeout = 20000)
    public void c_chatLineGoesOnTabsChannelAndLandsInTabAndBubble() {
        // key 0 moves on to the next tab (system, world, guild, party)
        ChatTab tab = ChatTabs.getInstance().findTab(Strings.fourthTabTexts[0]);
        // Eight presses is two rounds of the four tabs; if the tab is never reached, assertSame
        // fails.
        for (int i = 0; i < 8 && ChatTabs.getInstance().getSelectedTab() != tab; i++) {
            Rig.key('0');
        }
        assertSame(tab, ChatTabs.getInstance().getSelectedTab());
        Rig.key(-7);
        Rig.waitFor("chat line", () -> GameState.activeMenu instanceof TextDialog);
        Rig.type("yo");
        Rig.key(-6);
        Rig.awaitLog("CHAT channel=2 \"yo\"", 1);
        // The server echoes the line under the character name made in enterGame.
        Rig.awaitLog("CHAT Bob: \"yo\"", 1);
        assertNull(GameState.activeMenu);
        Rig.waitFor("line in tab", () -> tab.lines.size() > 0 && tab.lines.lastElement().toString().contains("yo"));
        assertTrue(Actor.player().bubble instanceof ChatBubble);
    }

    private static void party(int action, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The test uses 0 to invite (a notice, no member), 1 to join and 2 to leave.
        out.writeByte(action);
        out.writeInt(88);
        out.writeUTF(name);
        ServerConnection.getInstance().handler.handleEvent(new Packet((byte) 73, bytes.toByteArray()));
    }

    @Test(timeout = 20000)
    public void c_partyInviteIsToldAndJoinsNobody() throws Exception {
        party(0, "Ivy");
        assertEquals(0, Assets.party.size());
        Rig.waitFor("invite notice", () -> {
            try {
                // A failed reflective read counts as "not yet".
                Notice n = (Notice) field(NoticeBar.class, "current");
                return n != null && n.text.equals(Strings.partyInvite + "Ivy");
            } catch (Exception e) {
                return false;
            }
        });
        party(1, "Ivy");
        assertEquals(1, Assets.party.size());
        party(2, "Ivy");
        assertEquals(0, Assets.party.size());
    }

    @Test(timeout = 20000)
    public void d_noticesShowAndAdvance() throws Exception {
        choose("S\u1ef1 ki\u1ec7n");
        // Log counts cover the whole run, so this threshold is a total and includes earlier lines.
        Rig.awaitLog("ACTION_AT action=33", 3);
        Rig.waitFor("bottom notice", () -> {
            try {
                Notice n = (Notice) field(NoticeBar.class, "current");
                return n != null && n.text.startsWith("Action 33");
            } catch (Exception e) {
                return false;
            }
        });
        Controller.get().changeZone(12, -1);
        Rig.waitFor("top notice", () -> {
            try {
                Notice n = (Notice) field(ToastBar.class, "current");
                return n != null && n.text.equals("No zone 12");
            } catch (Exception e) {
                return false;
            }
        });
        // The toast's state is captured, then the test waits for it to change without any key.
        int state = (Integer) field(ToastBar.class, "state");
        Rig.waitFor("toast advances", () -> {
            try {
                return (Integer) field(ToastBar.class, "state") != state;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test(timeout = 20000)
    public void d_toastMergeKeepsTheWholeNumber() throws Exception {
        ToastBar.enqueue("Received 15 gold", 30, Fonts.defaultStyle);
        Rig.waitFor("toast shown", () -> {
            try {
                Notice n = (Notice) field(ToastBar.class, "current");
                // the shown toast takes a merge until it scrolls out (state 3); the loop sets
                // current before it sets the state of the new toast
                return n != null && n.text.startsWith("Received 15")
                        && (Integer) field(ToastBar.class, "state") < 3;
            } catch (Exception e) {
                return false;
            }
        });
        ToastBar.enqueue("Received 17 gold", 30, Fonts.defaultStyle);
        // Both texts start with "Received 1", but the merge keeps only "Received " once, so 15 and
        // 17 both stay whole.
        assertEquals("Received 15 gold, 17 gold", ((Notice) field(ToastBar.class, "current")).text);
    }

    @Test(timeout = 20000)
    public void e_menuListsModesAndHelpersRun() {
        Rig.key(-6);
        Assets game = Assets.getInstance();
        Rig.waitFor("menu", () -> game.menuOpen);
        assertTrue(game.menuEntries.elementAt(0) instanceof HangTask);
        assertEquals("Hang 9x Lvl 0", game.menuEntries.elementAt(0).toString());
        assertEquals("\u0110\u00e1nh Heo", game.menuEntries.elementAt(1).toString());
        assertEquals(Strings.labelStop, game.menuEntries.lastElement());
        // The right softkey closes the menu, so choose starts from a closed one.
        Rig.key(-7);
        // Captured first, so the expected zone is one past it.
        int zone = Game.zoneId;
        choose("\u0110\u1ed5i khu");
        Rig.awaitLog("CHANGE_ZONE zone=" + (zone + 1), 1);
        Rig.waitFor("zone", () -> Game.zoneId == zone + 1);
        choose("B\u00ecnh m\u00e1u");
        Rig.awaitLog("USE_ITEM item=16", 3);
        choose("Di\u1ec7t ma");
        Rig.awaitLog("ANSWER", 2);
    }

    @Test(timeout = 30000)
    public void f_caveModeFightsUntilStopped() {
        choose("Hang 9x");
        assertTrue(BotDriver.task instanceof HangTask);
        Rig.awaitLog("GO_MAP map=15", 1);
        Rig.waitFor("cave", () -> Game.mapId >= 157 && Game.mapId <= 159);
        // Counted first, so the wait needs an attack made after entering the cave.
        int attacks = Rig.count("ATTACK kind=1");
        Rig.awaitLog("ATTACK kind=1", attacks + 1);
        // the skill's effect comes from the stand-in, the chain of hits draws lightning
        Rig.awaitLog("-> client#1 EFFECT_DATA", 1);
        Rig.waitFor("lightning", () -> GameObject.objects.size() > 0 && GameObject.objects.lastElement() instanceof LightningBolt);
        // monsters beside the target whose HP is already 0 are not cast at again
        SyncVector mobs = Assets.mobs, dead = new SyncVector();
        // toArray is a snapshot, so the insertions below do not extend the loop.
        for (Object o : mobs.toArray()) {
            Monster m = (Monster) o, d = mob(m.x + 10, m.y, 2);
            d.hp = 0;
            // Ids 424240 and up share the prefix "42424", so the check below finds any log line
            // that names one of them.
            d.id = 424240 + dead.size();
            dead.addElement(d);
            // Put at the front so they are met before the living monsters.
            mobs.insertElementAt(d, 0);
        }
        // Two more attacks are made while the dead monsters sit beside each target.
        Rig.awaitLog("ATTACK kind=1", Rig.count("ATTACK kind=1") + 2);
        // Removed before the assertion, so later tests find the list as it was.
        mobs.removeAll(dead);
        assertEquals(0, Rig.count("42424"));
        choose(Strings.labelStop);
        assertNull(BotDriver.task);
    }

    @Test(timeout = 90000)
    public void g_pigHuntTravelsFightsAndEndsAtTheQuestsLastStep() {
        // the stand-in gave the pig quest (state 20, step 0 of 3) at login
        choose("\u0110\u00e1nh Heo");
        assertTrue(BotDriver.task instanceof HitPigTask);
        Rig.awaitLog("GO_MAP map=74", 1);
        Rig.waitFor("pig map", () -> Game.mapId == 74);
        Rig.waitFor("the cave left dropped, the pig map kept", () -> Game.entries.equals(java.util.Collections.singletonList(new Integer(74))));
        // This wait has its own 60 s limit, inside the test's 90 s.
        Rig.waitFor("pigs killed, the quest's steps rise", () -> Rig.count("QUEST state=20 index=2/3") > 0, 60000);
        Rig.waitFor("the last step ends the mode", () -> BotDriver.task == null);
        assertEquals(2, Actor.player().path.index);
    }

    // ---- the rules the modes rest on

    @Test(timeout = 20000)
    public void h_targetIsNearestLivingMonsterInReach() {
        SyncVector saved = Assets.mobs;
        try {
            Actor p = Actor.player();
            Assets.mobs = new SyncVector();
            // far is 400 away, out of reach. dead (status 0) and dying (status 1) are nearer than
            // near but must not be chosen.
            Monster far = mob(p.x + 400, p.y, 2), dead = mob(p.x + 5, p.y, 0), dying = mob(p.x + 6, p.y, 1);
            Monster near = mob(p.x + 20, p.y, 2);
            Assets.mobs.addElement(far);
            Assets.mobs.addElement(dead);
            Assets.mobs.addElement(dying);
            Assets.mobs.addElement(near);
            assertSame(near, GameTask.findEntityAt(p.x, p.y));
            Assets.mobs.removeElement(near);
            // Without near, nothing qualifies, not even the far living one.
            assertNull(GameTask.findEntityAt(p.x, p.y));
        } finally {
            Assets.mobs = saved;
        }
    }

    @Test(timeout = 20000)
    public void h_targetPickedWithoutSkillAndPatrolWithoutMobsEnds() throws Exception {
        SyncVector saved = Assets.mobs;
        Skill skill = GameTask.activeSkill;
        Actor p = Actor.player();
        Monster target = p.mobTarget;
        HitPigTask task = new HitPigTask();
        try {
            Assets.mobs = new SyncVector();
            Monster near = mob(p.x + 20, p.y, 2);
            Assets.mobs.addElement(near);
            GameTask.activeSkill = null;
            assertSame(near, task.pickTarget(p, -1, -1, null, false));
            // no patrol point has a monster: one walk over the points, then the tick goes on
            FrameTiming.usePoints = true;
            FrameTiming.pointsX.addElement(new Integer(p.x + 500));
            FrameTiming.pointsY.addElement(new Integer(p.y));
            // The walk runs on its own thread, so a walk that never ends fails the isAlive check
            // instead of hanging the test.
            Thread walk = new Thread(() -> task.pickTarget(p, -1, -1, null, false));
            walk.start();
            walk.join(3000);
            assertFalse(walk.isAlive());
        } finally {
            FrameTiming.usePoints = false;
            FrameTiming.pointsX.removeAllElements();
            FrameTiming.pointsY.removeAllElements();
            Assets.mobs = saved;
            GameTask.activeSkill = skill;
            // pickTarget can set mobTarget; it is put back for the later tests.
            p.mobTarget = target;
        }
    }

    private static Monster mob(int x, int y, int status) {
        Monster m = new Monster();
        m.x = m.baseX = x;
        m.y = m.baseY = y;
        m.status = status;
        m.hp = m.maxHp = 100;
        return m;
    }

    @Test(timeout = 20000)
    public void i_zoneCyclingPicksLeastPopulatedOrNext() {
        HitPigTask task = new HitPigTask();
        Assets game = Assets.getInstance();
        // Counts per zone. In normal hunting the emptiest zone, 2 (0 players), is taken. Otherwise
        // the next zone after 4 wraps to 0, since there are five zones.
        game.zonePlayerCounts = new int[] { 5, 4, 0, 3, 9 };
        Actor.huntNormal = true;
        task.cycleZone(0);
        Rig.awaitLog("CHANGE_ZONE zone=2", 1);
        Rig.waitFor("zone 2", () -> Game.zoneId == 2);
        // Set again, so only the mode decides the second pick.
        game.zonePlayerCounts = new int[] { 5, 4, 0, 3, 9 };
        Actor.huntNormal = false;
        task.cycleZone(4);
        // Restored before the wait, since it is a shared static.
        Actor.huntNormal = true;
        Rig.awaitLog("CHANGE_ZONE zone=0", 1);
    }

    @Test(timeout = 20000)
    public void j_pigHuntHealsBelowThreeQuarters() {
        Game.travelTo(74);
        HitPigTask task = new HitPigTask();
        Actor p = Actor.player();
        // entering a map after the last step gave a new pig quest
        Rig.waitFor("pig quest", () -> p.state == 20 && p.path.index == 0);
        // two casts of the 20 MP skill take MP below half; the task then drinks the MP potion (17)
        int potions = Rig.count("USE_ITEM item=17");
        Controller.get().selectSkill(((Skill) p.skills.elementAt(2)).def.id);
        Controller.get().castSelf();
        Controller.get().castSelf();
        Rig.waitFor("STATS after the casts", () -> p.energy < p.maxEnergy / 2);
        task.runStep();
        Rig.awaitLog("USE_ITEM item=17", potions + 1);
        Rig.waitFor("STATS after item 17", () -> p.energy == p.maxEnergy);
        int heals = Rig.count("USE_ITEM item=16");
        // A boundary case: with maxHp 100, 75 does not heal and 74 does.
        p.hp = p.maxHp * 3 / 4;
        task.runStep();
        // Gives any heal request time to reach the log before the count is read.
        Sleeper.sleep(300L);
        assertEquals(heals, Rig.count("USE_ITEM item=16"));
        p.hp = p.maxHp * 3 / 4 - 1;
        task.runStep();
        Rig.awaitLog("USE_ITEM item=16", heals + 1);
        // the potion's STATS reply fills HP; it is in before HP is lowered
        Rig.waitFor("STATS after the heal", () -> p.hp == p.maxHp);
        // a heal effect (21) with two seconds or more left holds the next one
        ActiveEffect effect = new ActiveEffect();
        effect.template = new SkillDef();
        effect.template.id = 21;
        effect.duration = 10;
        // Started now with 10 s to run, so well over two seconds are left.
        effect.startSecond = (int) (System.currentTimeMillis() / 1000L);
        p.effects.addElement(effect);
        // HP this low would otherwise call for a heal.
        p.hp = 1;
        task.runStep();
        p.effects.removeElement(effect);
        Sleeper.sleep(300L);
        assertEquals(heals + 1, Rig.count("USE_ITEM item=16"));
    }

    @Test(timeout = 20000)
    public void k_healerRevivesDeadPartyMember() {
        Actor p = Actor.player();
        HitPigTask task = new HitPigTask();
        Skill revive = new Skill();
        revive.def = new SkillDef();
        revive.def.id = 40;
        revive.def.kind = 4;
        // A long duration, so the skill still shows cooling down right after the cast.
        revive.duration = 60000;
        p.skills.insertElementAt(revive, 0);
        RemotePlayer member = new RemotePlayer(4242, "Ally");
        member.actor = new RemotePlayer(4242, "Ally");
        member.actor.x = p.x;
        member.actor.y = p.y;
        member.actor.hp = 10;
        Assets.party.addElement(member);
        int type = p.profession.type;
        Actor.reviveParty = true;
        // Both settings are changed for this test only and restored in finally.
        p.profession.type = 6;
        try {
            task.tick(-1, -1);
            assertEquals("alive: no revive", 0, Rig.count("REVIVE"));
            member.actor.hp = 0;
            task.tick(-1, -1);
            Rig.awaitLog("REVIVE player=4242", 1);
            assertTrue(revive.isCoolingDown());
        } finally {
            p.profession.type = type;
            Actor.reviveParty = false;
            Assets.party.removeElement(member);
            p.skills.removeElement(revive);
        }
    }

    @Test(timeout = 20000)
    public void l_idleWaitEndsWhenReleasedAsItBegins() throws Exception {
        // The idle thread is started while this thread holds the lock, so the release lands before
        // it can wait.
        Object lock = field(ThreadGate.class, "lock");
        Thread idle = new Thread(ThreadGate::pauseIdle);
        idle.setDaemon(true);
        try {
            // the release comes while the waiter is on its way into the wait
            synchronized (lock) {
                idle.start();
                // BLOCKED means the waiter is stopped at the monitor this thread holds.
                Rig.waitFor("waiter at the lock", () -> idle.getState() == Thread.State.BLOCKED);
                ThreadGate.releaseIdle();
            }
            Rig.waitFor("idle wait ended", () -> {
                ThreadGate.releaseIdle();
                return !idle.isAlive();
            }, 3000);
        } finally {
            synchronized (lock) {
                // Wakes the waiter if it is still waiting, so it does not linger.
                lock.notifyAll();
            }
        }
    }
}
