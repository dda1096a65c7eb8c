package app.combat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StandIn;

/**
 * The start-up steps, in the order a user meets them, from AppMain in the headless MicroEmulator
 * against the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatStartTest {
    /**
     * Started once for the class and shared by every step. The steps run in name order, and each
     * starts where the one before left the app.
     */
    static StandIn server;

    @BeforeClass
    public static void start() throws Exception {
        server = boot();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    // ---- shared by the package's test classes ----

    static StandIn boot() throws Exception {
        // The port is read back with port() rather than assumed. It reaches the app through system
        // properties set before the emulator thread starts.
        StandIn s = StandIn.start(0);
        System.setProperty("server.host", "localhost");
        System.setProperty("server.port", "" + s.port());
        // With the system class loader, the app and this test share one copy of the static fields
        // that the waits and asserts read.
        Thread t = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "app.combat.AppMain"}));
        // Daemon, so the emulator thread does not keep the JVM running after the tests.
        t.setDaemon(true);
        t.start();
        waitFor(() -> GameCanvas.running && MainCanvas.currentScreen != null, 10000);
        return s;
    }

    /**
     * Polls every 20 ms, and an exception from cond fails the test at once. A cond that is already
     * true returns even when ms is 0.
     */
    static void waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while(!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** One key press, held for a few frames as a user's would be. */
    static void key(int code) throws Exception {
        GameCanvas.instance.keyPressed(code);
        // The key is held until at least three ticks have passed, so a frame that polls the keys
        // sees it. With tickCount at 40 at the press, it is released at 43.
        int t = MainCanvas.tickCount;
        waitFor(() -> MainCanvas.tickCount > t + 2, 2000);
        GameCanvas.instance.keyReleased(code);
    }

    static boolean logged(StandIn s, String part) {
        for(Object line : s.log()) {
            if(String.valueOf(line).contains(part)) {
                return true;
            }
        }
        return false;
    }

    static int count(StandIn s, String part) {
        int n = 0;
        for(Object line : s.log()) {
            if(String.valueOf(line).contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** Types into the phone's native text box that is showing and presses its OK. */
    static void nativeText(String text) throws Exception {
        nativeText(null, text);
    }

    /** Same, for the field of the given title: another field's box is left by Back and Down. */
    static void nativeText(String title, String text) throws Exception {
        waitFor(() -> current() instanceof TextBox, 3000);
        TextBox box = (TextBox)current();
        // A null title takes whichever box is showing.
        boolean other = title != null && !title.equals(box.getTitle());
        box.setString(text);
        // The listener and commands are not public in MIDP, so they are reached by reflection.
        // These method names must match the emulator's Displayable.
        Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getListener.setAccessible(true);
        getCommands.setAccessible(true);
        for(Object c : (Vector<?>)getCommands.invoke(box)) {
            // Every command of the wanted type fires, not only the first.
            if(((Command)c).getCommandType() == (other ? Command.BACK : Command.OK)) {
                ((CommandListener)getListener.invoke(box)).commandAction((Command)c, box);
            }
        }
        // The canvas must be back before the next key press, or the press reaches no screen.
        waitFor(() -> current() == GameCanvas.instance, 3000);
        if(other) {
            // These two keys move to and open the next field's box. The recursion repeats until
            // the title matches.
            key(-2);
            key(-7);
            nativeText(title, text);
        }
    }

    static Displayable current() {
        return Display.getDisplay(AppMain.midlet).getCurrent();
    }

    static void login(String account, String password) throws Exception {
        // The account comes before the password, the field order that nativeText's step to the
        // next field assumes.
        waitFor(() -> MainCanvas.currentScreen == MainCanvas.loginScreen, 5000);
        key(-7);
        nativeText(Strings.account, account);
        key(-2);
        key(-7);
        nativeText(Strings.password, password);
        key(-6);
    }

    /**
     * Reads static fields only, since it passes no owner.
     */
    static Object field(String name) throws Exception {
        java.lang.reflect.Field f = CharCreateScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * MainCanvas.activeMenu must be a MessageDialog here. Its lines are joined by single spaces.
     */
    static String dialogText() throws Exception {
        java.lang.reflect.Field f = MessageDialog.class.getDeclaredField("lines");
        f.setAccessible(true);
        String text = "";
        for(String line : (String[])f.get(MainCanvas.activeMenu)) {
            text += line + " ";
        }
        return text.trim();
    }

    // ---- the steps ----

    @Test
    public void a_splashThenLanguageSaved() throws Exception {
        waitFor(() -> MainCanvas.currentScreen == MainCanvas.languageScreen, 5000);
        key(-2);
        key(-6);
        waitFor(() -> MainCanvas.currentScreen == MainCanvas.loginScreen, 3000);
        // Down once, then confirm, picks the second language, which is saved as index 1.
        assertEquals(1, RecordStorage.loadFirstByte("indLanguage"));
        // the screens show the chosen language
        assertEquals("Login", MainCanvas.loginScreen.leftCommand.caption);
    }

    /**
     * Starts on the login screen that a_ leaves showing.
     */
    @Test
    public void b_loginMessagesAndCharacterCreation() throws Exception {
        // Confirming the empty form brings up the empty-field message.
        key(-6);
        waitFor(() -> MainCanvas.activeMenu instanceof MessageDialog, 3000);
        assertEquals(Strings.emptyField, dialogText());
        key(-5);
        // While the dialog is open, keys go to it rather than the login.
        waitFor(() -> MainCanvas.activeMenu == null, 3000);

        login("tester", "pw");
        waitFor(() -> MainCanvas.currentScreen instanceof CharCreateScreen, 5000);
        // The version in the request is fixed here and must follow the client's.
        assertTrue(logged(server, "LOGIN acc=tester ver=1.4.8"));

        // back to the login, and a wrong password gets the server's refusal
        key(-6);
        login("tester", "bad");
        waitFor(() -> MainCanvas.activeMenu instanceof MessageDialog && logged(server, "LOGIN_FAIL"), 5000);
        // Checks only that the refusal shows some text.
        assertTrue(dialogText().length() > 0);
        key(-5);

        login("tester", "pw");
        waitFor(() -> MainCanvas.currentScreen instanceof CharCreateScreen, 5000);
        key(-7);
        nativeText("Kid");
        // class (row 1) one back, style (row 2) one on
        int c = (1 - (Integer)field("classIndex")), style = ((int[][])field("classOptions"))[c][((Integer)field("subIndex") + 1) % 4];
        // c and style are read before these keys change the fields. With two classes, one back
        // toggles 0 and 1, and the style index wraps at 4: classIndex 0 with subIndex 3 gives c =
        // 1 and classOptions[1][0].
        key(-2);
        key(-3);
        key(-2);
        key(-4);
        key(-5);
        waitFor(() -> MainCanvas.currentScreen instanceof SaveSlotScreen, 5000);
        assertTrue(logged(server, "CREATE_CHAR name=Kid class=" + c + " style=" + style));
        // The new character takes the first slot.
        assertEquals("Kid", SaveSlotScreen.getInstance().slotNames[0]);
    }

    @Test
    public void c_slotsExitRestartsThenSelectEntersGame() throws Exception {
        // Exit from the slots restarts to the login.
        key(-7);
        waitFor(() -> MainCanvas.currentScreen == MainCanvas.loginScreen, 5000);
        login("tester", "pw");
        waitFor(() -> MainCanvas.currentScreen instanceof SaveSlotScreen, 5000);
        // Selects the first slot, which holds Kid.
        key(-6);
        waitFor(() -> MainCanvas.currentScreen instanceof Assets, 5000);
        assertTrue(logged(server, "SELECT_CHAR name=Kid"));
        assertEquals("Kid", Actor.getSelf().name);
        assertTrue(Assets.mobs.size() > 0);
    }

    @Test
    public void d_dialogsAnswerTheirButtons() throws Exception {
        // An array, because the lambda cannot assign a local.
        final int[] answered = {0};
        ActionListener listener = (action, payload) -> answered[0] = action;
        MessageDialog dialog = new MessageDialog();
        dialog.open("?", new Button(Strings.ok, listener, 11, null), null, new Button(Strings.back, listener, 12, null));
        // Set directly, so the keys reach this dialog alone.
        MainCanvas.activeMenu = dialog;
        // Back is answered first, then OK, each waited for so the second press cannot be taken for
        // the first.
        key(-7);
        waitFor(() -> answered[0] == 12, 2000);
        key(-6);
        waitFor(() -> answered[0] == 11, 2000);
    }

    @Test
    public void e_reconnectLogsInAgainAndReturnsToGame() throws Exception {
        // Counted before the drop, so only the selects after it count.
        int logins = count(server, "SELECT_CHAR name=Kid");
        server.dropClients();
        // A new select with reconnecting cleared means the whole login ran again.
        waitFor(() -> count(server, "SELECT_CHAR name=Kid") > logins && !SocketClient.reconnecting, 15000);
        waitFor(() -> MainCanvas.currentScreen instanceof Assets && MainCanvas.activeMenu == null, 5000);
    }
}
