/*
 * Soft-key bar that counts its ticks in a shared static counter and, once enough ticks pass,
 * clears the game state and shows the language screen when the stored indLanguage index is 0 or
 * more, or the default screen otherwise.
 */
package game;

public final class LanguageTimer extends SoftKeyBar {

	public static int tickCount;

	public final void onTick() {
		// The post-increment compares the old value, so counts 0 to 5 pass and the first switch
		// happens on the seventh tick.
		if (LanguageTimer.tickCount++ > 5) {
			if (Prefs.getIndex("indLanguage") >= 0) {
				GameState.clearState();
				GameState.languageScreen.show();
			} else {
				GameState.clearState();
				GameState.defaultScreen.show();
			}
		}
	}

	public static void initTicks() {
	}

	public static void resetTicks() {
		LanguageTimer.tickCount = 0;
	}

	static {
		Startup.setup(39);
		initClass();
	}

	public static void initClass() {
		Startup.setup(31);
		LanguageTimer.initTicks();
	}

	public static void clearStatics() {
		LanguageTimer.tickCount = 0;
	}
}
