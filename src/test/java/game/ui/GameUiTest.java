package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StandIn;

/**
 * game.ui as a user runs it: GameMidlet started headless against the stand-in, keys
 * pressed on its canvas, the screen state and the stand-in's log read. The steps share one run and
 * go in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameUiTest {

    /**
     * BotRulesTest assigns this field as well, so log counts always read the server started last.
     */
    static StandIn server;

    /**
     * ok may throw. waitFor treats a RuntimeException as "not yet" until the deadline.
     */
    interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 20 ms. The last try after the deadline is outside the catch, so its exception
     * reaches the caller.
     */
    static boolean waitFor(long millis, Cond c) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                if (c.ok()) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
            Thread.sleep(20);
        }
        return c.ok();
    }

    static void check(String what, long millis, Cond c) throws Exception {
        assertTrue(what, waitFor(millis, c));
    }

    static void key(int code) throws Exception {
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
        // Three frames give the canvas time to handle the key before the next one.
        Thread.sleep(3 * GameState.frameTime);
    }

    /** Presses until the condition holds (a frame may swallow one press). */
    static void press(String what, int code, Cond c) throws Exception {
        // Up to three presses, 700 ms apart. A condition that turns true late can draw an extra
        // press, so conditions should follow quickly from a single press.
        for (int i = 0; i < 3; i++) {
            key(code);
            if (waitFor(700, c)) {
                return;
            }
        }
        // A 1 ms check just fails with the message.
        check(what, 1, c);
    }

    /**
     * Matches are by substring. "CHAR_LIST n=1" also counts "n=10", and "LOGIN acc=" counts every
     * account.
     */
    static int logCount(String part) {
        int n = 0;
        for (String line : server.log()) {
            if (line.contains(part)) {
                n++;
            }
        }
        return n;
    }

    static String lastLog(String part) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains(part)) {
                return log.get(i);
            }
        }
        // Null when no line matches.
        return null;
    }

    /**
     * A Class owner reads a static field with a null receiver. getDeclaredField finds only fields
     * declared on that exact class, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static Displayable current() {
        return javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    /** Types into a field the way a user does: a key opens the native text box, OK puts it back. */
    static void type(InputField field, int firstKey, String text) throws Exception {
        if (firstKey == 0) {
            field.openTextBox(field.getName());
        } else {
            key(firstKey);
        }
        check("text box opens", 3000, () -> current() instanceof TextBox);
        TextBox box = (TextBox) current();
        box.setString(text);
        // Runs OK through the field's own TextBoxCommandListener, as the box's OK command would.
        new TextBoxCommandListener(field, box).commandAction(new Command(Node.ok, Command.OK, 1), box);
        check("text entered", 2000, () -> field.done && text.equals(field.getName()));
    }

    /**
     * The dialog's lines are joined by single spaces. Null when the dialog is not a DialogBox.
     */
    static String dialogText() throws Exception {
        Object s = GameCanvas.dialog;
        if (!(s instanceof DialogBox)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (String line : (String[]) field(s, "lines")) {
            b.append(line).append(' ');
        }
        return b.toString().trim();
    }

    static DataInputStream payload(Object... values) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(bytes(values)));
    }

    /**
     * Byte, Short and Integer are written as 1, 2 and 4 big-endian bytes. Anything else is cast to
     * String and written with writeUTF's two-byte length. Plain int literals box to Integer, so
     * narrower fields need a cast such as (byte) 0.
     */
    static byte[] bytes(Object... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object v : values) {
            if (v instanceof Byte) {
                out.writeByte((Byte) v);
            } else if (v instanceof Short) {
                out.writeShort((Short) v);
            } else if (v instanceof Integer) {
                out.writeInt((Integer) v);
            } else {
                out.writeUTF((String) v);
            }
        }
        return bytes.toByteArray();
    }

    @BeforeClass
    public static void start() throws Exception {
        server = StandIn.start(0);
        System.setProperty("server.host", "localhost");
        System.setProperty("server.port", "" + server.port());
        new Thread(() -> org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "game.ui.GameMidlet"})).start();
        check("the MIDlet starts", 20000, () -> GameCanvas.instance != null && GameCanvas.running);
    }

    @AfterClass
    public static void stop() {
        BotController.get().stopBot();
        GameCanvas.running = false;
        server.stop();
    }

    @Test(timeout = 20000)
    public void a_splashThenLanguageSavedAndSkippedNextTime() throws Exception {
        check("language choice after the splash", 8000, () -> GameCanvas.screen != null && GameCanvas.screen == ScreenManager.languageScreen);
        assertTrue("the splash ran its ticks", LanguageCheck.tickCount > 5);
        // Nothing is saved before the first choice.
        assertEquals(-1, Settings.getInt("indLanguage"));
        key(-2);
        press("English chosen goes to the start screen", -5, () -> GameCanvas.screen == ScreenManager.startScreen);
        assertEquals(1, Node.language);
        assertEquals("Account", Node.accountLabel);
        // Clearing the cached values makes the next getInt read the record store again.
        Field values = Settings.class.getDeclaredField("values");
        values.setAccessible(true);
        values.set(null, null);
        assertEquals("saved in the record store", 1, Settings.getInt("indLanguage"));
        // the next start: the splash goes straight to the start screen
        LanguageCheck.tickCount = 0;
        new LanguageCheck().show();
        // The splash may already have passed by the first poll, so either screen counts.
        check("splash again", 2000, () -> GameCanvas.screen instanceof LanguageCheck || GameCanvas.screen == ScreenManager.startScreen);
        check("language skipped", 3000, () -> GameCanvas.screen == ScreenManager.startScreen);
    }

    @Test(timeout = 20000)
    public void b_loginEmptyFieldShowsMessage() throws Exception {
        StartScreen start = (StartScreen) ScreenManager.startScreen;
        check("the login form", 3000, () -> GameCanvas.dialog == start.form);
        // Both fields are still empty here.
        press("login sent", -5, () -> logCount("LOGIN acc=") > 0);
        check("refused", 3000, () -> logCount("LOGIN_FAIL") == 1);
        check("its message shows", 3000, () -> "Empty account or password".equals(dialogText()));
        check("the form comes back", 5000, () -> GameCanvas.dialog == start.form);
        assertTrue(lastLog("LOGIN acc=").contains("ver=1.4.8"));
    }

    @Test(timeout = 20000)
    public void c_newAccountCreatesCharacterWhichComesBackInTheSlots() throws Exception {
        StartScreen start = (StartScreen) ScreenManager.startScreen;
        type(start.form.firstField, 'a', "ann");
        key(-2);
        type(start.form.secondField, 'p', "pw");
        press("login", -5, () -> logCount("CHAR_LIST n=0") == 1);
        check("no characters: creation opens", 3000, () -> GameCanvas.screen == CharCreateScreen.getInstance());
        InputField name = (InputField) field(CharCreateScreen.class, "preview");
        press("edit opens the text box", -7, () -> current() instanceof TextBox);
        type(name, 0, "Hero");
        key(-2);
        int before = (Integer) field(CharCreateScreen.class, "classIndex");
        press("class changes", -4, () -> (Integer) field(CharCreateScreen.class, "classIndex") != before);
        int cls = (Integer) field(CharCreateScreen.class, "classIndex");
        // An exact count of 1 holds because this is the first character created in this run.
        press("create", -5, () -> logCount("CHAR_LIST n=1 [Hero]") == 1);
        assertTrue(lastLog("CREATE_CHAR").contains("name=Hero class=" + cls));
        SaveSlotScreen slots = SaveSlotScreen.getInstance();
        check("the slots show the new character", 3000, () -> GameCanvas.screen == slots);
        assertEquals("Hero", slots.slotNames[0]);
        assertEquals(cls, slots.slotTypes[0]);
        assertEquals(1, slots.levels[0]);
        assertNull(slots.slotNames[1]);
    }

    @Test(timeout = 20000)
    public void d_backRestartsTheConnection() throws Exception {
        StartScreen start = (StartScreen) ScreenManager.startScreen;
        press("back to the start", -7, () -> GameCanvas.screen == start);
        check("disconnected", 3000, () -> !SocketManager.getInstance().connected);
        check("the login form", 3000, () -> GameCanvas.dialog == start.form);
    }

    @Test(timeout = 20000)
    public void e_selectEntersTheGame() throws Exception {
        StartScreen start = (StartScreen) ScreenManager.startScreen;
        // The account field still holds "ann" from the earlier test, so only the password is typed
        // again.
        type(start.form.secondField, 0, "pw");
        press("login", -5, () -> logCount("CHAR_LIST n=1 [Hero]") == 2);
        SaveSlotScreen slots = SaveSlotScreen.getInstance();
        check("slots", 3000, () -> GameCanvas.screen == slots);
        // a click outside the row leaves no slot selected: play then loads nothing
        int selected = slots.selectedSlot;
        slots.selectedSlot = -1;
        slots.onAction(1000, null);
        assertEquals(0, logCount("SELECT_CHAR"));
        slots.selectedSlot = selected;
        press("play", -6, () -> logCount("SELECT_CHAR name=Hero") == 1);
        Assets game = Assets.getInstance();
        check("the game screen", 5000, () -> GameCanvas.screen == game);
        assertEquals("Hero", Player.get().name);
        assertEquals(1, Game.state);
        check("the world filled", 3000, () -> Assets.mobs.size() == 3 && Assets.groundItems.size() == 2);
        assertEquals("Guide", ((Creature) Assets.creatures.elementAt(0)).name);
        assertEquals(3, Player.get().skills.size());
        assertEquals(4, Player.inventory.size());
    }

    @Test(timeout = 20000)
    public void f_gameScreenMovesAndAttacksWithEffects() throws Exception {
        Player self = Player.get();
        int x = self.x;
        press("right walks", -4, () -> self.x > x);
        check("the move reaches the stand-in", 3000, () -> logCount("MOVE x=" + self.x) > 0);
        Assets game = Assets.getInstance();
        // Cleared so the first object after the attack is its missile.
        GameObject.objects.removeAllElements();
        game.attackNearest();
        check("a missile flies", 3000, () -> GameObject.objects.size() > 0 && GameObject.objects.elementAt(0) instanceof Projectile);
        check("hit", 3000, () -> logCount("HIT mob=") > 0);
        check("a monster lost HP", 3000, () -> {
            for (int i = 0; i < Assets.mobs.size(); i++) {
                Mob m = (Mob) Assets.mobs.elementAt(i);
                if (m.hp < m.maxHp) {
                    return true;
                }
            }
            return false;
        });
        assertTrue("a marker homes on the target", Player.get().follower != null || Player.get().targetActor != null);
        // the skill's effect asks for its data, which comes back parsed into layers
        String skill = "" + Player.get().weapon.def.id;
        check("effect data", 3000, () -> logCount("EFFECT_DATA id=" + skill + " length=") == 1);
        check("parsed", 3000, () -> ((MapData) EffectCache.cache.get(skill)).dirty);
        assertTrue(((MapData) EffectCache.cache.get(skill)).entries.size() > 0);
        // another player joins and is drawn with the world
        ScreenManager.handle(56, payload(77, "Other", (byte) 0, (short) 0, (short) 3, (short) 150, (short) 100, 90, 160));
        assertEquals("Other", ((Player) Assets.players.lastElement()).name);
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.width, GameCanvas.height);
        GameCanvas.instance.paint(img.getGraphics());
        ScreenManager.handle(57, payload(77));
        assertEquals(0, Assets.players.size());
    }

    /**
     * The name sorts after f_ and before g_, because '_' orders before lowercase letters.
     */
    @Test(timeout = 20000)
    public void fa_aShotAtAFarPlayerAgesOncePerTick() throws Exception {
        Player far = new Player();
        far.x = 1000;
        far.y = 100;
        java.lang.reflect.Constructor<Projectile> c = Projectile.class.getDeclaredConstructor(int.class, int.class, boolean.class, int.class, int.class, int.class, Player.class);
        c.setAccessible(true);
        // 900 px away, 40 updates must leave the shot still flying, with age 40.
        Projectile shot = c.newInstance(0, 100, false, 0, 0, 1, far);
        for (int i = 0; i < 40; i++) {
            shot.update();
        }
        assertEquals("40 ticks, still flying", 40, field(shot, "age"));
        assertEquals("not hit yet", 0, far.animState);
    }

    @Test(timeout = 20000)
    public void fb_aBlockSplitOverTwoReadsComesBackWhole() throws Exception {
        // A four-byte length of 4, then the data split over two streams. SequenceInputStream's
        // array read returns bytes from one stream at a time, so a single read gets only 2.
        DataInputStream in = new DataInputStream(new java.io.SequenceInputStream(
                new ByteArrayInputStream(new byte[]{0, 0, 0, 4, 1, 2}), new ByteArrayInputStream(new byte[]{3, 4})));
        org.junit.Assert.assertArrayEquals(new byte[]{1, 2, 3, 4}, NetUtils.readStreamBytes(in));
    }

    @Test(timeout = 20000)
    public void g_dialogsOpenAndAnswerTheirButtons() throws Exception {
        Assets game = Assets.getInstance();
        // the NPC's menu, then its dialog box, answered with OK
        BotController.get().npc(13, -1);
        check("npc menu", 3000, () -> field(game, "listItems") != null);
        press("talk", -5, () -> logCount("DIALOG") > 0);
        check("dialog box", 3000, () -> GameCanvas.dialog instanceof DialogBox);
        press("answered", -6, () -> logCount("ANSWER") > 0);
        assertNull(GameCanvas.dialog);
        // one field
        final int[] got = {0};
        // Records which button's action id fired.
        Listener l = (a, p) -> got[0] = a;
        TextScreen one = new TextScreen();
        one.show("Name?", new Button("OK", l, 77, null), TextField.ANY);
        assertTrue(GameCanvas.dialog == one);
        type(one.panel, 'n', "Neo");
        press("its button", -5, () -> got[0] == 77);
        // Shown again so the other key can close it.
        one.show("Name?", new Button("OK", l, 77, null), TextField.ANY);
        press("close", -6, () -> GameCanvas.dialog == null);
        // two fields
        InputScreen two = new InputScreen();
        two.setLabels("A", "B");
        two.setup("Two", new Button("L", l, 66, null), new Button("R", l, 88, null), TextField.ANY, TextField.ANY);
        type(two.firstField, 'q', "one");
        key(-2);
        type(two.secondField, 'w', "two");
        assertEquals("one", two.firstField.getName());
        press("right button", -5, () -> got[0] == 88);
        two.setup("Two", new Button("L", l, 66, null), new Button("R", l, 88, null), TextField.ANY, TextField.ANY);
        press("left button", -6, () -> got[0] == 66);
        GameCanvas.closeDialog();
    }

    @Test(timeout = 20000)
    public void h_chatGoesOutAndLandsInItsTab() throws Exception {
        press("chat key opens the line", -7, () -> current() instanceof TextBox);
        InputField line = (InputField) field(Assets.getInstance(), "chatLine");
        type(line, 0, "hello all");
        check("sent", 3000, () -> logCount("CHAT channel=1 \"hello all\"") == 1);
        MessageLog world = ChatManager.getInstance().findTab(Node.generalChannelTexts[0]);
        check("received in the world tab", 3000, () -> world.lines.contains("c0hello all"));
        assertTrue(world.lines.contains("c3@Hero"));
        check("a bubble over the speaker", 2000, () -> Player.get().bubble != null && GameObject.objects.contains(Player.get().bubble));
        // Handler 65 puts a line in the tab chosen by its first byte.
        ScreenManager.handle(65, payload((byte) 2, "Bob", "party line"));
        assertTrue(ChatManager.getInstance().findTab(Node.teamChannelTexts[0]).lines.contains("c0party line"));
        ScreenManager.handle(65, payload((byte) 4, "Bob", "psst"));
        assertTrue("a private line opens the sender's tab", ChatManager.getInstance().findTab("Bob").lines.contains("c0psst"));
        press("key 3 shows the next tab", '3', () -> ChatManager.getInstance().getSelectedTab() != world);
        press("key 1 goes back", '1', () -> ChatManager.getInstance().getSelectedTab() == world);
    }

    @Test(timeout = 20000)
    public void i_noticesShowAndAdvance() throws Exception {
        ScreenManager.handle(66, payload((byte) 0, "Bottom news"));
        check("bottom ticker", 3000, () -> {
            MessageEntry e = (MessageEntry) field(MessageQueue.class, "current");
            return e != null && e.text.equals("Bottom news");
        });
        // A change of offset shows the ticker scrolling.
        int offset = (Integer) field(MessageQueue.class, "offset");
        check("it moves", 2000, () -> (Integer) field(MessageQueue.class, "offset") != offset);
        ScreenManager.handle(66, payload((byte) 1, "Top news"));
        check("top banner", 3000, () -> {
            MessageEntry e = (MessageEntry) field(SideMessageQueue.class, "current");
            return e != null && e.text.equals("Top news");
        });
        int side = (Integer) field(SideMessageQueue.class, "offset");
        check("it moves", 2000, () -> (Integer) field(SideMessageQueue.class, "offset") != side);
    }

    @Test(timeout = 30000)
    public void j_reconnectLogsInAgainAndReturnsToTheGame() throws Exception {
        int logins = logCount("LOGIN acc=ann");
        int selects = logCount("SELECT_CHAR name=Hero");
        BotController.get().start(new HangLevelTask());
        check("a mode runs", 8000, () -> logCount("GO_MAP map=157") > 0);
        // Dropping every client forces the reconnect path while a mode runs.
        server.dropClients();
        check("reconnect starts", 3000, () -> SocketManager.reconnecting);
        check("logs in again", 15000, () -> logCount("LOGIN acc=ann") == logins + 1);
        // The second word of the log line names the new client.
        String client = lastLog("LOGIN acc=ann").split(" ")[1];
        // The first non-KEY request from the new client must be LOGIN, so the mode sent nothing
        // before logging in.
        for (String line : server.log()) {
            if (line.startsWith("<- " + client + " ") && !line.contains(" KEY ")) {
                assertTrue("the mode waits for the new login: " + line, line.contains(" LOGIN "));
                break;
            }
        }
        check("enters with the same character", 8000, () -> logCount("SELECT_CHAR name=Hero") == selects + 1);
        check("back in the game", 5000, () -> !SocketManager.reconnecting && GameCanvas.screen == Assets.getInstance());
        assertNotNull(Player.get().name);
        BotController.get().stopBot();
    }

    @Test(timeout = 30000)
    public void k_botMenuListsTheModesAndRunsOne() throws Exception {
        GameCanvas.closeDialog();
        Assets game = Assets.getInstance();
        press("menu", -6, () -> field(game, "listItems") != null);
        Object[] items = (Object[]) field(game, "listItems");
        assertEquals("\u0110\u00e1nh Heo", items[0].toString());
        assertEquals("D\u1eabn tr\u1ebb", items[1].toString());
        assertTrue(items[2].toString().startsWith("Hang 9x"));
        assertEquals(Node.stopCaption, items[items.length - 1].toString());
        press("pig hunt chosen", -5, () -> BotController.get().bot instanceof PigHuntTask);
        check("goes to the pig map", 8000, () -> logCount("MAP map=74") > 0);
        check("attacks pigs", 8000, () -> logCount("ATTACK kind=1") > 1);
        press("menu", -6, () -> field(game, "listItems") != null);
        // up from the first entry wraps to the last, the stop entry
        press("stop selected", -1, () -> (Integer) field(game, "listSelected") == items.length - 1);
        press("stop", -5, () -> BotController.get().bot == null);
    }
}
