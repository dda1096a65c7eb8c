package unnamed;

/**
 * Names of players the bot treats as enemies.
 */
public final class Bot {
    public static SyncVector enemies = new SyncVector();

    /**
     * A null name is never an enemy.
     */
    public static boolean isEnemy(String name) {
        return name != null && enemies.contains(name);
    }
}
