package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StandIn;

/**
 * Package game as a user runs it: GameMidlet started headless in this JVM against the stand-in,
 * driven by the canvas' keys. The steps build on each other, so they run in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest
{
    /**
     * One server and one running app serve all steps. The steps run in name order and build on
     * each other's state.
     */
    static StandIn server;

    @BeforeClass
    public static void start() throws Exception
    {
        server = StandIn.start(0);
        System.setProperty("server.host", "localhost");
        System.setProperty("server.port", "" + server.port());
        // Properties are set before the app starts. The thread is neither daemon nor joined.
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "game.GameMidlet"})).start();
    }

    @AfterClass
    public static void stop()
    {
        // The bot is stopped before the server so it sends nothing to a closed one.
        BotController.stop();
        server.stop();
    }

    /**
     * A NullPointerException in cond counts as "not yet", so state read before it is built does
     * not fail the wait. Other exceptions fail at once. Polls every 40 ms.
     */
    static void waitFor(String what, long millis, Callable<Boolean> cond) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            try
            {
                if (cond.call())
                {
                    return;
                }
            }
            catch (NullPointerException e)
            {
            }
            Thread.sleep(40);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Timed rather than frame-counted: 20 ms held and 120 ms after release, 140 ms per press. A
     * slow frame can miss it, which press handles.
     */
    static void key(int code) throws Exception
    {
        GameCanvas.instance.keyPressed(code);
        Thread.sleep(20);
        GameCanvas.instance.keyReleased(code);
        Thread.sleep(120);
    }

    /** Presses a key again when a frame swallowed it, until cond holds. */
    static void press(String what, int code, Callable<Boolean> cond) throws Exception
    {
        // Up to four presses, each followed by a 600 ms wait, about 4 × 740 ms ≈ 3 s at most. A
        // press slow to take effect is repeated, so use this only where a second press does no
        // harm.
        for (int i = 1; ; i++)
        {
            key(code);
            try
            {
                waitFor(what, 600, cond);
                return;
            }
            catch (AssertionError e)
            {
                // The fourth timeout is rethrown.
                if (i == 4)
                {
                    throw e;
                }
            }
        }
    }

    static void type(String text) throws Exception
    {
        for (int i = 0; i < text.length(); i++)
        {
            // Each char value is used as the key code.
            key(text.charAt(i));
        }
    }

    static boolean logged(String part)
    {
        for (String line : server.log())
        {
            if (line.contains(part))
            {
                return true;
            }
        }
        return false;
    }

    static int count(String part)
    {
        int n = 0;
        for (String line : server.log())
        {
            if (line.contains(part))
            {
                n++;
            }
        }
        return n;
    }

    static Object field(Class<?> type, String name, Object owner) throws Exception
    {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    interface Payload
    {
        /**
         * Declared to throw Exception so lambdas can call DataOutputStream's writes.
         */
        void write(java.io.DataOutputStream out) throws Exception;
    }

    /** Hands the packet handler a server message, as the socket client does. */
    static void feed(int cmd, Payload payload) throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        payload.write(new java.io.DataOutputStream(bytes));
        // Goes through the client's listener on this thread, so the effect is in place when feed
        // returns.
        SocketClient.getInstance().listener.onPacket(new Packet((byte) cmd, bytes.toByteArray()));
    }

    static String shownMessage() throws Exception
    {
        // Null unless a MessageDialog is on top. Its lines are joined by single spaces.
        Object dialog = GameState.activeScreen;
        return dialog instanceof MessageDialog ? String.join(" ", (String[]) field(MessageDialog.class, "lines", dialog)) : null;
    }

    @Test(timeout = 20000)
    public void a_splashThenLanguageSaved() throws Exception
    {
        waitFor("language choice after the splash", 10000, () -> GameState.currentBar instanceof MainMenu);
        // The splash ran more than five ticks. Nothing is saved on a first run, so the index is
        // -1.
        assertTrue(LanguageTimer.tickCount > 5);
        assertEquals(-1, Prefs.getIndex("indLanguage"));
        key(-2);
        key(-5);
        waitFor("login screen", 3000, () -> GameState.currentBar instanceof LoginScreen);
        // values is nulled so the next read cannot come from that field's earlier contents.
        Field values = Prefs.class.getDeclaredField("values");
        values.setAccessible(true);
        values.set(null, null);
        assertEquals(1, Prefs.getIndex("indLanguage"));
        // The labels switch to the chosen language.
        assertEquals("Login", Strings.loginLabel);
    }

    @Test(timeout = 20000)
    public void b_loginEmptyFieldThenCreateScreen() throws Exception
    {
        key(-6);
        waitFor("empty field message", 2000, () -> Strings.emptyField.equals(shownMessage()));
        // The empty form sends no request.
        assertFalse(logged("LOGIN"));
        key(-5);
        waitFor("message closed", 2000, () -> GameState.activeScreen == null);
        // Typed on the canvas with no native box; the down key moves to the password.
        type("carl");
        key(-2);
        type("pw");
        key(-6);
        waitFor("login at the stand-in", 5000, () -> logged("LOGIN acc=carl ver=1.4.8"));
        // An account without characters is taken to creation.
        waitFor("creation for an account without characters", 5000, () -> GameState.currentBar instanceof CreateCharScreen);
    }

    @Test(timeout = 20000)
    public void c_createCharacterWithNativeTextBox() throws Exception
    {
        key(-7);
        waitFor("native text box", 3000, () -> Display.getDisplay(GameMidlet.midlet).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(GameMidlet.midlet).getCurrent();
        box.setString("Hero");
        TextBoxScreen panel = (TextBoxScreen) field(CreateCharScreen.class, "panel", null);
        // The box's OK is acted on through a new listener and command, on this thread.
        new TextBoxListener(panel, box).commandAction(new Command(Strings.okLabel, Command.OK, 1), box);
        assertEquals("Hero", panel.getText());
        key(-2);
        // Read after moving to the class row. Right toggles between the two classes, e.g. 0 to 1.
        int before = (Integer) field(CreateCharScreen.class, "classIndex", null);
        key(-4);
        assertEquals(1 - before, field(CreateCharScreen.class, "classIndex", null));
        key(-5);
        waitFor("create request", 3000, () -> logged("CREATE_CHAR name=Hero class=" + (1 - before)));
        waitFor("slots with the new character", 3000, () -> GameState.currentBar instanceof LoadGameScreen
                && "Hero".equals(LoadGameScreen.getInstance().slotNames[0]));
        // Right moves to an empty slot, and confirm opens creation again.
        key(-4);
        press("creation again, from an empty slot", -5, () -> GameState.currentBar instanceof CreateCharScreen);
        type("25");
        // The earlier visit left the focus on the class row, so a fresh visit must put it back on
        // the name.
        assertEquals("a fresh visit types into the name only", "25", panel.getText());
        assertEquals(0, field(CreateCharScreen.class, "focusRow", null));
        // Leaving creation sends no request.
        key(-6);
        waitFor("slots again", 3000, () -> GameState.currentBar instanceof LoadGameScreen);
        assertFalse(logged("CREATE_CHAR name=25"));
        // Back to the first slot, which d_ selects.
        key(-3);
    }

    @Test(timeout = 30000)
    public void d_backRestartsSkipsLanguageAndRefusesWrongPassword() throws Exception
    {
        // The saved language skips the choice, and the connection is closed.
        key(-7);
        waitFor("restart to the login, language skipped", 8000, () -> GameState.currentBar instanceof LoginScreen);
        assertFalse(SocketClient.getInstance().connected);
        // Set directly; the account typed in b_ stays.
        GameState.input.password.setText("bad");
        key(-6);
        waitFor("refused login message", 5000, () -> shownMessage() != null && logged("LOGIN_FAIL"));
        key(-5);
        GameState.input.password.setText("pw");
        key(-6);
        waitFor("slots", 5000, () -> GameState.currentBar instanceof LoadGameScreen && LoadGameScreen.getInstance().slotNames[0] != null);
        key(-6);
        waitFor("game screen", 5000, () -> GameState.currentBar instanceof GameWorld && GameState.activeScreen == null);
        assertTrue(logged("SELECT_CHAR name=Hero"));
        // loading is cleared by its task, not by the screen change.
        waitFor("map loading ended by its task", 2000, () -> !GameState.loading);
    }

    @Test(timeout = 20000)
    public void e_gameScreenWorldMoveAndEffects() throws Exception
    {
        Player me = Player.current();
        assertEquals("Hero", me.name);
        assertEquals(3, GameWorld.enemies.size());
        assertEquals(1, GameWorld.mobs.size());
        assertEquals(2, GameWorld.drops.size());
        int x = me.x;
        GameCanvas.instance.keyPressed(-4);
        // One step moves 8 pixels.
        waitFor("moved right", 3000, () -> logged("MOVE x=" + (x + 8)));
        GameCanvas.instance.keyReleased(-4);
        Entity target = (Entity) GameWorld.enemies.elementAt(0);
        SyncVector list = new SyncVector();
        list.addElement(target);
        // Targets are sent before the attack that uses them.
        Controller.instance().sendTargets(list, new SyncVector(), 1);
        Controller.instance().attack(target.handle);
        waitFor("hit shown", 3000, () -> target.hp < target.maxHp);
        waitFor("effect of the hit", 3000, () -> EffectBase.effects.size() + EffectBase.overlays.size() > 0);
        waitFor("skill effect data", 3000, () -> SkillEffCache.cache.size() > 0 && logged("EFFECT_DATA"));
        waitFor("skill effect played on the player", 3000, () -> me.skillEffects.items.size() > 0
                && ((SkillEffect) me.skillEffects.items.elementAt(0)).partLayers.size() > 0);
        feed(56, out -> {
            out.writeInt(77);
            out.writeUTF("Other");
            out.writeByte(0);
            out.writeShort(1);
            out.writeShort(3);
            out.writeShort(130);
            out.writeShort(110);
            out.writeInt(100);
            out.writeInt(120);
        });
        // feed is synchronous, so the player is there at once.
        Player other = GameWorld.findPlayer(77);
        assertEquals("Other", other.name);
        // Command 55 moves player 77 to (150, 90), and 57 removes it.
        feed(55, out -> {
            out.writeInt(77);
            out.writeShort(150);
            out.writeShort(90);
        });
        assertEquals(150, other.x);
        feed(57, out -> out.writeInt(77));
        assertNull(GameWorld.findPlayer(77));
    }

    @Test(timeout = 20000)
    public void f_chatAndNotices() throws Exception
    {
        key(-7);
        // The chat toggle flips with each press of this key.
        assertTrue(GameWorld.chatEnabled);
        key(-5);
        waitFor("chat line dialog", 2000, () -> GameState.activeScreen instanceof TextDialog);
        type("hi all");
        key(-6);
        waitFor("chat at the stand-in", 3000, () -> logged("CHAT"));
        waitFor("line back in the world channel", 3000, () -> {
            // The line must come back from the server, not only be sent.
            ChatChannel ch = ChannelManager.getInstance().findChannel(Strings.worldLabels[0]);
            return ch.messages.lastElement().toString().contains("hi all");
        });
        key(-7);
        assertFalse(GameWorld.chatEnabled);
        Controller.instance().sendAction(5);
        waitFor("bottom notice", 3000, () -> field(NoticeQueue.class, "current", null) != null);
        feed(66, out -> {
            out.writeByte(1);
            out.writeUTF("Top news");
        });
        waitFor("top banner sliding in", 3000, () -> NoticeBanner.bannerHeight > 0 && field(NoticeBanner.class, "current", null) != null);
    }

    @Test(timeout = 20000)
    public void g_dialogsAnswerTheirButtons() throws Exception
    {
        Dialog.show("Sure?", "", new Button("Yes", GameState.getCommandListener(), 8886, null), null);
        assertTrue(GameState.activeScreen instanceof MessageDialog);
        key(-6);
        waitFor("message closed by its button", 2000, () -> GameState.activeScreen == null);
        ChoiceDialog choice = new ChoiceDialog();
        choice.setFields("Name", "Value");
        choice.setup("Two fields", new Button("OK", GameState.getCommandListener(), 8886, null), null, 0, 0);
        // Typed text goes to the focused box; down moves the focus to the value box.
        type("ab");
        key(-2);
        type("7");
        assertEquals("ab", choice.nameBox.getText());
        assertEquals("7", choice.valueBox.getText());
        key(-6);
        waitFor("choice closed", 2000, () -> GameState.activeScreen == null);
    }

    /** Opens the game menu and chooses its entry at index; returns what the bot runs. */
    static AutoBot choose(int index) throws Exception
    {
        // The last entry is Stop, which runMode reaches as index 13.
        press("menu", -6, () -> GameWorld.instance.overlayShown);
        SyncVector modes = (SyncVector) field(GameWorld.class, "menuModes", GameWorld.instance);
        assertEquals(Strings.stopLabel, modes.lastElement());
        while ((Integer) field(GameWorld.class, "menuIndex", GameWorld.instance) != index)
        {
            // Past the middle of the list it steps up, otherwise down, until menuIndex equals
            // index. With 14 entries, for example, index 10 steps up and 3 steps down.
            key(index > modes.size() / 2 ? -1 : -2);
        }
        press("menu closed", -5, () -> !GameWorld.instance.overlayShown);
        // Null for entries that are not an AutoBot, such as the helpers and Stop.
        return modes.elementAt(index) instanceof AutoBot ? (AutoBot) modes.elementAt(index) : null;
    }

    static void runMode(int index, String label, String... acts) throws Exception
    {
        // Counted before the mode starts, so only its own requests count.
        int[] before = new int[acts.length];
        for (int i = 0; i < acts.length; i++)
        {
            before[i] = count(acts[i]);
        }
        AutoBot mode = choose(index);
        assertTrue(mode.toString(), mode.toString().startsWith(label));
        assertSame(mode, BotController.current);
        for (int i = 0; i < acts.length; i++)
        {
            String act = acts[i];
            int n = before[i];
            // Each act waits up to 40 s in the given order, all within the test's timeout. An act
            // that happened earlier still counts.
            waitFor(label + " acting: " + act, 40000, () -> count(act) > n);
        }
        // Stop, which must clear the current bot.
        choose(13);
        assertNull(BotController.current);
    }

    @Test(timeout = 30000)
    public void h_autoAttackAndSlaughter() throws Exception
    {
        // Stands next to the second enemy, so the first mode has a target at hand.
        Player.moveTo(((Entity) GameWorld.enemies.elementAt(1)).tileX, ((Entity) GameWorld.enemies.elementAt(1)).tileY);
        runMode(0, "Tự đánh", "ATTACK kind=1");
        // The label names the type of the first enemy.
        runMode(1, "Tàn sát " + Entity.types[((Entity) GameWorld.enemies.elementAt(0)).typeId].name, "ATTACK kind=1");
    }

    @Test(timeout = 120000)
    public void i_questModesCaveAndStamina() throws Exception
    {
        Player me = Player.current();
        assertEquals("the pig hunt, given at login", 20, me.status);
        runMode(2, "Đánh Heo", "GO_MAP map=74", "ATTACK kind=1", "QUEST state=20 index=1/3");
        // The child's position goes out with the quest request.
        runMode(3, "Dẫn trẻ", "GO_MAP map=33", "QUEST state=17 index=0/3 target=-1,-1", "action=17", "ATTACK kind=1");
        assertEquals("the child from the stand-in", "Child", me.target.name);
        assertTrue(logged("QUEST state=17 index=0/3 target=" + me.target.x + "," + me.target.y));
        runMode(4, "Hang 9x", "GO_MAP map=157", "ATTACK kind=1");
        // contains uses equals, so a new Integer finds 33. The escort map, left for the cave, must
        // be dropped from the cache.
        waitFor("the map left dropped from the cache", 2000, () -> !GameState.taskRunning && !GameMap.entries.contains(new Integer(33)));
        runMode(5, "Stanima", "ATTACK kind=1");
    }

    @Test(timeout = 60000)
    public void j_beastRouteWalkAndSupport() throws Exception
    {
        runMode(6, "Đánh thần thú", "ATTACK kind=1");
        // The zone is read when the arguments are built, before the mode runs.
        runMode(7, "Tự đi", "CHANGE_ZONE zone=" + (GameMap.currentZone + 1));
        Mob guide = GameWorld.findMob(13);
        // 60 pixels right of the guide; the walk ends at it and clears the task.
        Player.moveTo(guide.x + 60, guide.y);
        assertEquals("Di chuyển", choose(8).toString());
        waitFor("walk to the guide, then the end of the task", 5000, () -> logged("MOVE x=" + guide.x + " y=" + guide.y) && BotController.current == null);
        Entity near = (Entity) GameWorld.enemies.elementAt(0);
        Player.moveTo(near.tileX, near.tileY);
        runMode(9, "Hỗ trợ", "ATTACK kind=1");
    }

    @Test(timeout = 20000)
    public void k_helpersFromTheMenuAndTheHitFollower() throws Exception
    {
        // The spaces keep matches exact: "board round 5 " does not match "board round 50".
        int right = count(" right");
        int rounds = count("board round 5 ");
        int events = count("action=33 x=");
        assertNull(choose(10));
        waitFor("the last Diệt ma pick", 10000, () -> count("board round 5 ") > rounds);
        // Exactly six; any extra pick fails the count.
        assertEquals("six right picks on the stand-in's board", right + 6, count(" right"));
        assertNull(choose(12));
        waitFor("three events at the player", 3000, () -> count("action=33 x=") >= events + 3);
        Player me = Player.current();
        // Foe stands 80 pixels right of the player.
        feed(56, out -> {
            out.writeInt(78);
            out.writeUTF("Foe");
            out.writeByte(0);
            out.writeShort(1);
            out.writeShort(3);
            out.writeShort(me.x + 80);
            out.writeShort(me.y);
            out.writeInt(100);
            out.writeInt(120);
        });
        // Command 58 is a hit on the player by 78. The follower must attach, then let go within 5
        // s.
        feed(58, out -> {
            out.writeInt(me.id);
            out.writeByte(2);
            out.writeInt(78);
            out.writeShort(0);
            out.writeInt(5);
            out.writeInt(95);
            out.writeInt(120);
        });
        assertTrue(me.rider instanceof SpringFollower);
        assertSame(GameWorld.findPlayer(78), me.anchor);
        waitFor("follower released", 5000, () -> me.rider == null && me.anchor == null);
        // Removed so later steps see no extra player.
        feed(57, out -> out.writeInt(78));
    }

    @Test(timeout = 30000)
    public void z_reconnectAfterDrop() throws Exception
    {
        // Counted before the drop, so only the new login counts.
        int logins = count("LOGIN acc=carl");
        int selects = count("SELECT_CHAR name=Hero");
        server.dropClients();
        // The reconnect message shows while reconnecting.
        waitFor("reconnect message", 5000, () -> SocketClient.reconnecting && GameState.activeScreen instanceof MessageDialog);
        waitFor("login again and back in the game", 20000, () -> count("LOGIN acc=carl") > logins && count("SELECT_CHAR name=Hero") > selects
                && GameState.currentBar instanceof GameWorld && !SocketClient.reconnecting && GameState.activeScreen == null);
        int x = Player.current().x;
        GameCanvas.instance.keyPressed(-3);
        // One step left moves 8 pixels.
        waitFor("moving after the reconnect", 3000, () -> logged("MOVE x=" + (x - 8)));
        GameCanvas.instance.keyReleased(-3);
    }
}
