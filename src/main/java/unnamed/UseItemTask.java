package unnamed;

/**
 * Runs on its own thread. Assets.repeatUseActive is true only while it runs.
 */
public final class UseItemTask implements Runnable {

	private final ItemSlot source;

	UseItemTask(ItemSlot source) {
		this.source = source;
	}

	//uses the item up to its count while the game screen stays active
	@Override
	public final void run() {
		Assets.repeatUseActive = true;
		// Counts the uses made here, not the items left in the slot.
		int used = 0;
		try {
			// count is reread each pass. The loop stops at the count, at zero hp, or when the
			// current screen is no longer an Assets, pausing 20 ms between uses.
			while (used < this.source.count && Actor.player().hp > 0 && GameState.currentScreen instanceof Assets) {
				Controller.get().useItem(this.source.id);
				used++;
				Sleeper.sleep(20L);
			}
		} catch (Exception e) {}
		// Exceptions are swallowed, so the flag is always cleared.
		Assets.repeatUseActive = false;
	}
}
