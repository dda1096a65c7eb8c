package game.ui;

/** The levels (maps) that LevelLoader can load; loading one asks the server for that map. */
public final class GameCore {

    public static SynchronizedVector levels = new SynchronizedVector();

    public static void loadLevel(int index) {
        // index is a position in levels, not a map id; this blocks until the map answer arrives.
        BotController.get().goMap(((Integer) levels.elementAt(index)).intValue());
        ThreadGate.waitMap();
    }
}
