/*
 * Closes itself once onEnter has run enough times. It then opens the start screen if Settings
 * holds a language index of 0 or more, or the language screen otherwise.
 */
package game.ui;

public final class LanguageCheck extends MenuBar {
    public static int tickCount;

    static {
        Config.setMode(39);
        initStatics();
    }

    @Override
    public final void onEnter() {
        // Because of the post-increment, calls one to six see 0 to 5 and do nothing; the seventh
        // call sees 6 and switches.
        if (tickCount++ > 5) {
            if (Settings.getInt("indLanguage") >= 0) {
                ScreenManager.closeCurrent();
                ScreenManager.startScreen.show();
            } else {
                ScreenManager.closeCurrent();
                ScreenManager.languageScreen.show();
            }
        }
    }

    public static void init() {
    }

    public static void resetCounter() {
        tickCount = 0;
    }

    public static void initStatics() {
        Config.setMode(31);
        init();
    }

    public static void clearStatics() {
        tickCount = 0;
    }
}
