package game.ui;

/** The chat line being written; while one is open only its button shows. */
public final class Chat {

    /**
     * Null while no chat line is open.
     */
    public static Chat current;

    public Button button;
}
