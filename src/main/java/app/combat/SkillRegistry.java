package app.combat;

/**
 * SkillRegistry - Maps skill IDs (shorts) to Skill objects.
 */
public final class SkillRegistry {


    private static SyncHashtable registry;

    static {
        Settings.setMode(11);
        cinitclone();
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
     * After this or clears, register and lookup fail until createRegistry runs again.
     */
    public static void releaseRegistry() {
        registry = null;
    }

    public static void cinitclone() {
        Settings.setMode(0);
        createRegistry();
    }

    public static void clears() {
        registry = null;
    }
}
