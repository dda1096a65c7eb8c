/*
 * Six times, a second apart, picks a name index from grid cells, shows it over the player and
 * applies it as a hint.
 */
package game.ui;

public final class LineChooserTask implements Runnable {

	private Assets game;

	LineChooserTask(Assets game) {
		this.game = game;
	}

	@Override
	public final void run() {
		SpeechBubble.showMessage("Diệt ma", Player.get());
		for (int i = 0; i < 6; i++) {
			try {
				Sleeper.sleep(1000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int n;
			// A cell counts as set when its top byte is nonzero. Cell 120 + 10i set gives 2;
			// otherwise 1 when cells 10i..10i+9 hold fewer set cells than cells i, i+60, ...,
			// i+540, and ties give 0.
			if (game.grid[120 + i * 10] >>> 24 != 0) {
				n = 2;
			} else {
				int rowCount = 0;
				int columnCount = 0;
				for (int j = 0; j < 10; j++) {
					if (game.grid[i * 10 + j] >>> 24 != 0) {
						++rowCount;
					}
				}
				for (int j = 0; j < 10; j++) {
					if (game.grid[i * 10 + j * 60] >>> 24 != 0) {
						++columnCount;
					}
				}
				if (rowCount < columnCount) {
					n = 1;
				} else {
					n = 0;
				}
			}
			SpeechBubble.showMessage("Diệt ma: " + game.names[n], Player.get());
			Assets.applyHint(game, (byte) n);
		}
	}
}
