package game.ui;

/**
 * Skills by id.
 */
public final class SkillRegistry {

    private static SyncHashtable registry;

    static {
        // initStatics creates the table at class load, so register and find work before init is
        // called.
        Config.setMode(11);
        initStatics();
    }

    /** Create the registry. */
    public static void init() {
        // Calling this again replaces the table and drops every registered skill.
        registry = new SyncHashtable();
    }

    /** Register a skill under its id. */
    public static void register(Skill skill) {
        // A skill with an id already present replaces the earlier one. After release, register and
        // find throw until init runs.
        registry.put(new Short(skill.id), skill);
    }

    /** Look up a skill by id; null when absent. */
    public static Skill find(short id) {
        return (Skill) registry.get(new Short(id));
    }

    /** Drop the registry. */
    public static void release() {
        registry = null;
    }

    // Per-class static initialisation.
    public static void initStatics() {
        Config.setMode(0);
        init();
    }

    /** Drop the registry. */
    public static void clearRegistry() {
        registry = null;
    }

}
