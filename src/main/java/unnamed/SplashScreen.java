/*
 * Splash screen that, on the seventh tick, clears the game state and shows the language screen if
 * a resource named indLanguage exists, otherwise the default screen.
 */
package unnamed;

public final class SplashScreen extends SoftkeyBar { public static int counter;
    @Override
    public final void onTick() {
if (counter++ > 5) {
if (Resources.findIndex("indLanguage") >= 0) {
GameState.clearState();
GameState.langScreen.show();
return;
}
GameState.clearState();
GameState.defaultScreen.show();
}
}
public static void initCounter() {
}
public static void resetCounter() {
counter = 0;
}
public static void initClass() {
unnamed.GameSettings.setLevel(31);
initCounter();
}
public static void clearStatics() {
counter = 0;
}
static {
unnamed.Static.regClass(39);
initClass();
}
}
