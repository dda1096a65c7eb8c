package unnamed;

/**
 * Registry of the classes whose statics are reset on a restart. regClass records the id of each
 * class as its static initializer runs.
 */
public final class Static {
    public static boolean[] registered = new boolean[64];

    public static void regClass(int id) {
        if (id >= 0 && id < registered.length) {
            registered[id] = true;
        }
    }
}
