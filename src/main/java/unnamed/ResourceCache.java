package unnamed;

import java.util.Hashtable;

/**
 * Effect data received from the server, keyed by the effect id as a decimal string.
 */
public final class ResourceCache {
    public static Hashtable cache = new Hashtable();
    private static Hashtable requested = new Hashtable();
    private static Hashtable pictures = new Hashtable();

    /**
     * Asks the server once per effect id; the answer is stored by the packet handler.
     */
    public static void requestEffect(short effectId) {
        // The mark is set before the request goes out, so repeat calls while waiting send nothing.
        // Hashtable needs object keys, hence the decimal string.
        if (requested.get("" + effectId) == null) {
            requested.put("" + effectId, "");
            Controller.get().requestEffect(effectId);
        }
    }

    public static Picture getEffectPicture(short id) {
        Picture picture = (Picture) pictures.get("" + id);
        // Made on first ask and kept, so every caller for an id gets the same object.
        if (picture == null) {
            picture = new Picture();
            pictures.put("" + id, picture);
        }
        return picture;
    }

    public static void store(short effectId, byte[] data) {
        SkillEffect parsed = new SkillEffect();
        parsed.parseData(data);
        LevelData level = new LevelData();
        level.entries = parsed.groups;
        level.sprites = parsed.regions;
        level.mapWidth = parsed.originX;
        level.mapHeight = parsed.extentX;
        level.data = parsed.frameOrder;
        level.palette = parsed.palette;
        level.frames = parsed.frameSets;
        // An entry counts as loaded only when the parsed effect had a frame order.
        level.loaded = parsed.frameOrder != null;
        // Replaces any earlier entry; the requested mark stays, so the id is never asked for
        // again.
        cache.put("" + effectId, level);
    }
}
