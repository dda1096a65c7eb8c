package game;

/** Completes when quest stage advances. Snapshots quest stage on construction. */
public final class QuestReturnCondition extends QuestCondition {
	/**
	 * The snapshot is taken from Player.current() when the condition is built.
	 */
	private int initialQuest = Player.current().questStage;

	@Override
	public final boolean isComplete(Player player) {
		// Any increase counts, even by several stages. The checked player may differ from the
		// snapshot source.
		return player.questStage > initialQuest;
	}

	@Override
	public final void apply(Player player, byte data, byte cmd) {}

	@Override
	public final String toString() {
		return "Trả NV";
	}
}
