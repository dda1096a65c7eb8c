package game;

/**
 * Skill effect data by effect id, as the server sends it; the images of the effects are not
 * shipped, so their holders stay empty.
 */
public final class SkillEffCache
{
    public static SyncHashtable cache = new SyncHashtable();
    private static SyncHashtable images = new SyncHashtable();
    private static SyncHashtable requested = new SyncHashtable();

    public static ImageHolder getImage(short effectId)
    {
        // The first call for an id creates and keeps an empty holder, so later calls return the
        // same object.
        ImageHolder holder = (ImageHolder) images.get(new Short(effectId));
        if (holder == null)
        {
            holder = new ImageHolder();
            images.put(new Short(effectId), holder);
        }
        return holder;
    }

    /** Asks the server once for the effect's data. */
    public static void requestEffect(short effectId)
    {
        if (requested.get(new Short(effectId)) == null)
        {
            // Marked before the request is sent, so an id is asked for at most once, even if no
            // data ever comes back.
            requested.put(new Short(effectId), Boolean.TRUE);
            Controller.instance().requestEffect(effectId);
        }
    }

    /** The effect's data arrived: parsed once, then kept for every effect of that id. */
    public static void store(short effectId, byte[] data)
    {
        if (data == null)
        {
            // Null data is ignored. The id stays marked as requested, so it is never asked for
            // again.
            return;
        }
        SkillEffect effect = new SkillEffect();
        effect.effectId = effectId;
        effect.parseData(data);
        ChunkData chunk = new ChunkData();
        chunk.partLayers = effect.partLayers;
        chunk.sourceFrames = effect.sourceFrames;
        chunk.baseSize = effect.baseSize;
        chunk.maxExtent = effect.maxExtent;
        chunk.sequence = effect.sequence;
        chunk.offsets = effect.offsets;
        chunk.indexTables = effect.indexTables;
        chunk.loaded = true;
        // Keyed by the id as a decimal string (12 gives "12"), unlike the Short keys of the other
        // two tables.
        cache.put(effectId + "", chunk);
    }
}
