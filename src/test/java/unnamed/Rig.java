package unnamed;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandIn;

/** Starts the stand-in and the MIDlet (headless, in this JVM) and drives the canvas. */
final class Rig {
    static StandIn server;

    /**
     * Port 0 takes a free port. The properties are set before the MIDlet starts, so its connection
     * goes to this server.
     */
    static void start() throws Exception {
        server = StandIn.start(0);
        System.setProperty("server.host", "localhost");
        System.setProperty("server.port", "" + server.port());
        // A daemon thread, so the emulator does not keep the JVM running after the tests.
        Thread t = new Thread(() -> org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "unnamed.AppMain" }));
        t.setDaemon(true);
        t.start();
        waitFor("canvas loop", () -> GameCanvas.running);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 15000);
    }

    /**
     * Polls every 20 ms. On timeout the whole server log goes into the message.
     */
    static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "\n" + String.join("\n", log()));
            }
            Sleeper.sleep(20L);
        }
    }

    static List<String> log() {
        return server.log();
    }

    /**
     * Counts over the whole log since start, so callers compare against a total or a count taken
     * earlier.
     */
    static int count(String part) {
        int n = 0;
        for (String line : log()) {
            if (line.contains(part)) {
                n++;
            }
        }
        return n;
    }

    static void awaitLog(String part, int atLeast) {
        waitFor("log: " + part, () -> count(part) >= atLeast);
    }

    /** A key press held for two frames, as a user's press. */
    static void key(int code) {
        GameCanvas.instance.keyPressed(code);
        // The extra 20 ms and the frame after release make each press a separate one.
        Sleeper.sleep(2 * FrameTiming.frameTime + 20);
        GameCanvas.instance.keyReleased(code);
        Sleeper.sleep(FrameTiming.frameTime + 20);
    }

    static void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each character's code is sent as the key code.
            key(text.charAt(i));
        }
    }
}
