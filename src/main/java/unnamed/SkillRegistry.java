/*
 * Static lookup of Skill objects by their short id, backed by a SyncTable that is created when the
 * class loads. register replaces any earlier skill with the same id, and find returns null for an
 * unknown id. After releaseRegistry or clearStatics, both register and find throw until
 * createRegistry runs again.
 */
package unnamed;

public final class SkillRegistry {
    private static SyncTable registry;

    public static void createRegistry() {
        SkillRegistry.registry = new SyncTable();
    }

    public static void register(final Skill skill) {
        SkillRegistry.registry.put(new Short(skill.id), skill);
    }

    public static Skill find(final short id) {
        return (Skill)SkillRegistry.registry.get(new Short(id));
    }

    public static void releaseRegistry() {
        SkillRegistry.registry = null;
    }

    public static void initClass() {
        GameSettings.setLevel(0);
        createRegistry();
    }

    public static void clearStatics() {
        SkillRegistry.registry = null;
    }

    static {
        Static.regClass(11);
        initClass();
    }
}
