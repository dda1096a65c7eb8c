package game.ui;

/** Thread.sleep without the checked exception; an interrupt ends the sleep early. */
public final class Sleeper {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
