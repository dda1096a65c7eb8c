package app.combat;

import java.util.Hashtable;

/**
 * Effect data fetched from the server (EFFECT_DATA), kept by effect id.
 */
public final class EffectCache {
    public static Hashtable cache = new Hashtable();
    public static Hashtable images = new Hashtable();
    /**
     * Keys are the effect id as a decimal string: effect 12 is stored under "12".
     */
    private static Hashtable requested = new Hashtable();

    /**
     * Asks the server once for the effect's data; the packet handler stores it with put.
     */
    public static void load(short effectId) {
        // The id is marked before the request goes out, so a second load never asks again, even if
        // no reply comes.
        if(requested.get("" + effectId) == null) {
            requested.put("" + effectId, Boolean.TRUE);
            GameApi.getInstance().requestEffect(effectId);
        }
    }

    public static void put(short effectId, byte[] bytes) {
        SkillEffect parsed = new SkillEffect();
        parsed.parseData(bytes);
        SpriteData data = new SpriteData();
        data.frameGroups = parsed.frameGroups;
        data.parts = parsed.parts;
        data.width = parsed.width;
        data.height = parsed.height;
        data.sequence = parsed.sequence;
        data.offsets = parsed.offsets;
        data.partData = parsed.partData;
        // loaded is true only when the parsed data has a sequence.
        data.loaded = parsed.sequence != null;
        // A later put for the same id replaces the earlier data.
        cache.put("" + effectId, data);
    }

    /**
     * No effect images ship, so this is null and the parts are not drawn.
     */
    public static EffectImage getImage(short effectId) {
        return (EffectImage)images.get("" + effectId);
    }
}
