package app.combat;

/**
 * SkillRegistry - Maps skill IDs (shorts) to Skill objects.
 */
public final class SkillRegistry {


    private static SyncHashtable registry;

    static {
        Settings.setMode(11);
        staticInit();
    }

    public static void createRegistry() {
        registry = new SyncHashtable();
    }

    public static void register(app.combat.Skill skill) {
        // Keys are boxed shorts, so a second skill with the same id replaces the first.
        registry.put(new Short(skill.id), skill);
    }

    public static app.combat.Skill lookup(short skillId) {
        // Returns null for an unknown id.
        return (app.combat.Skill) registry.get(new Short(skillId));
    }

    /**
     * After this or staticReset, register and lookup fail until createRegistry runs again.
     */
    public static void releaseRegistry() {
        registry = null;
    }

    public static void staticInit() {
        Settings.setMode(0);
        createRegistry();
    }

    public static void staticReset() {
        registry = null;
    }
}
