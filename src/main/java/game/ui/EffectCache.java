package game.ui;

import java.util.Hashtable;

/** Effect data received from the server ("id" to MapData) and effect images by id. */
public final class EffectCache {

    public static Hashtable cache = new Hashtable();
    public static Hashtable images = new Hashtable();
    /**
     * Ids already asked for. It is never cleared, so each id is requested at most once per run.
     */
    private static Hashtable asked = new Hashtable();

    public static EffectImage getImage(short id) {
        // Keys are Short, so a lookup boxed as Integer would miss. Null when no image is stored.
        return (EffectImage) images.get(new Short(id));
    }

    /** Asks the server for effect data not found, once per id. */
    public static void reportMissing(short id) {
        Short key = new Short(id);
        if (asked.get(key) == null) {
            asked.put(key, key);
            BotController.get().effectData(id);
        }
    }
}
