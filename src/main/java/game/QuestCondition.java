package game;

/** A condition that a quest step waits for. */
public abstract class QuestCondition
{
    /**
     * Completion is judged from the player's state. apply feeds in the data and cmd bytes of an
     * update.
     */
    public abstract boolean isComplete(Player player);

    public abstract void apply(Player player, byte data, byte cmd);

    public abstract String toString();
}
