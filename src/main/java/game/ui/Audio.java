package game.ui;

/** The sound of the client; no sound ships, so stop() has nothing to stop. */
public final class Audio {

    public static Audio instance = new Audio();

    public static Audio getInstance() {
        return instance;
    }

    /**
     * Has no effect, so calling it before or after any sound changes nothing.
     */
    public final void stop() {
    }
}
