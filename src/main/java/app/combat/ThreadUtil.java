package app.combat;

public final class ThreadUtil {
    /**
     * Sleeps without throwing; an interrupt ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
