package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/** The start-up steps, in the order a user meets them, from AppMain against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {

    /**
     * One server and game for the class; the tests run in name order and build on each other.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Rig.start();
    }

    @AfterClass
    public static void stop() {
        Rig.server.stop();
    }

    private static String dialogText() throws Exception {
        Field f = TwoFieldDialog.class.getDeclaredField("lines");
        f.setAccessible(true);
        return String.join(" ", (String[]) f.get(GameState.app.loginScreen.dialog));
    }

    private static void login(String account, String password) {
        Rig.waitFor("login dialog", () -> GameState.activeMenu == GameState.app.loginScreen.dialog);
        // The account box still holds text from an earlier login, so it is cleared first.
        GameState.app.loginScreen.dialog.leftBox.setText("");
        Rig.type(account);
        Rig.key(-2);
        Rig.type(password);
        Rig.key(-6);
    }

    @Test(timeout = 20000)
    public void a_splashThenLanguageSavedAndSkippedNextTime() throws Exception {
        Rig.waitFor("language choice", () -> GameState.currentScreen instanceof LanguageMenu);
        // -1 means no language is stored yet.
        assertEquals(-1, Resources.findIndex("indLanguage"));
        Rig.key(-5);
        Rig.waitFor("login", () -> GameState.currentScreen instanceof LoginScreen);
        assertEquals(0, Resources.findIndex("indLanguage"));
        // a new start reads the record store again and goes past the choice
        Field values = Resources.class.getDeclaredField("values");
        values.setAccessible(true);
        // Drops the cached values, so the next start reads the record store again.
        values.set(null, null);
        SplashScreen.resetCounter();
        new SplashScreen().show();
        Rig.waitFor("splash", () -> GameState.currentScreen instanceof SplashScreen);
        Rig.waitFor("login again", () -> GameState.currentScreen instanceof LoginScreen);
        assertEquals(0, Resources.findIndex("indLanguage"));
    }

    @Test(timeout = 20000)
    public void c_loginThenCreateCharacter() {
        login("ann", "pw");
        Rig.awaitLog("LOGIN acc=ann", 1);
        Rig.waitFor("creation", () -> GameState.currentScreen instanceof CharacterCreateScreen);
        // the name through the native text box (right softkey: Edit)
        Rig.key(-7);
        Rig.waitFor("text box", () -> Display.getDisplay(AppMain.midlet).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(AppMain.midlet).getCurrent();
        box.setString("Hero");
        Menu field = (Menu) GameState.currentScreen.rightSoftkey.handler;
        // OK on the text box is passed straight to a listener for the name field.
        new TextBoxListener(field, box).commandAction(new Command(Strings.labelOk, Command.OK, 1), box);
        assertEquals("Hero", field.getText());
        Rig.key(-5);
        Rig.awaitLog("CREATE_CHAR name=Hero", 1);
        Rig.waitFor("slots", () -> GameState.currentScreen instanceof SaveSlotScreen);
        assertEquals("Hero", SaveSlotScreen.getInstance().slotNames[0]);
    }

    @Test(timeout = 20000)
    public void d_backRestartsAndWrongPasswordShowsMessage() throws Exception {
        // The right softkey goes from the slots back to login.
        Rig.key(-7);
        Rig.waitFor("login", () -> GameState.currentScreen instanceof LoginScreen);
        login("ann", "bad");
        Rig.awaitLog("LOGIN_FAIL", 1);
        Rig.waitFor("message", () -> {
            try {
                // Waiting must have cleared, or the screen is still busy with the failed login.
                return dialogText().contains("Wrong") && GameState.currentScreen instanceof LoginScreen
                        && !GameState.waiting;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test(timeout = 20000)
    public void e_slotEntersGame() {
        login("ann", "pw");
        Rig.waitFor("slots", () -> GameState.currentScreen instanceof SaveSlotScreen);
        Rig.key(-6);
        Rig.awaitLog("SELECT_CHAR name=Hero", 1);
        Rig.waitFor("game", () -> GameState.currentScreen instanceof Assets);
        assertEquals("Hero", Actor.player().name);
        assertEquals(3, Assets.mobs.size());
    }

    @Test(timeout = 20000)
    public void f_textDialogAnswersItsButtons() {
        Rig.key(-7);
        Rig.waitFor("chat line", () -> GameState.activeMenu instanceof TextDialog);
        Rig.type("no");
        Rig.key(-5);
        Rig.waitFor("closed", () -> GameState.activeMenu == null);
        // Nothing went out, so this button closes without sending.
        assertEquals(0, Rig.count("\"no\""));
    }

    @Test(timeout = 60000)
    public void g_reconnectKeepsTryingThroughAnOutageThenLogsInAgain() throws Exception {
        // The trailing space keeps longer account names from being counted.
        int logins = Rig.count("LOGIN acc=ann ");
        int port = ServerConnection.lastPort;
        // A free port is taken and closed at once, so connections to it are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // an outage: the attempts go to a closed port until the server is back
        ServerConnection.lastPort = closed.getLocalPort();
        Rig.server.dropClients();
        Rig.waitFor("lost connection told", () -> {
            try {
                // The notice names the port in use before the outage.
                return GameState.currentScreen instanceof LoginScreen && dialogText().endsWith(":" + port + " ?");
            } catch (Exception e) {
                return false;
            }
        });
        Rig.waitFor("back in game", () -> {
            // The real port comes back only after the notice was seen, so the retries during the
            // outage went to the closed port.
            ServerConnection.lastPort = port;
            return !ServerConnection.reconnecting && GameState.currentScreen instanceof Assets;
        }, 40000);
        // The refused attempts never reached the server, so only one new login is logged.
        assertEquals(logins + 1, Rig.count("LOGIN acc=ann "));
        // One selection from e_slotEntersGame and one after the reconnect.
        assertEquals(2, Rig.count("SELECT_CHAR name=Hero"));
    }
}
