/*
 * Static lookup of skills by id, kept in a SyncHashtable keyed by boxed Short ids. Static setup
 * builds the table; release and clearCache drop it, after which addSkill and findSkill throw until
 * initCache runs again.
 */
package game;

public final class SkillRegistry
{
    private static SyncHashtable cache;

    static
    {
        Startup.setup(11);
        initStatics();
    }

    public static void initCache()
    {
        cache = new SyncHashtable();
    }

    public static void addSkill(Skill s)
    {
        cache.put(new Short(s.skillId), s);
    }

    /**
     * Returns null when no skill with this id was added.
     */
    public static Skill findSkill(short id)
    {
        return (Skill)cache.get(new Short(id));
    }

    public static void release()
    {
        cache = null;
    }

    public static void initStatics()
    {
        Startup.setup(0);
        initCache();
    }

    public static void clearCache()
    {
        cache = null;
    }

}
