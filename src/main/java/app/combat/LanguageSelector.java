/*
 * Screen that waits several update calls, then moves on to the login screen when the stored
 * "indLanguage" byte is zero or more, or to the language screen when it is negative.
 */
package app.combat;

public final class LanguageSelector extends GameScreen {
   public static int tickCount;

   @Override
   public final void update() {
      // Because of the post-increment, the switch happens on the seventh update after openDelayed
      // resets the counter to 0.
      if(tickCount++ > 5) {
         if(RecordStorage.loadFirstByte("indLanguage") >= 0) {
            MainCanvas.release();
            MainCanvas.loginScreen.show();
         } else {
            MainCanvas.release();
            MainCanvas.languageScreen.show();
         }

      }
   }

   public static void prepare() {
   }

   public static void openDelayed() {
      tickCount = 0;
   }

   public static void staticInit() {
      Settings.setMode(31);
      prepare();
   }

   public static void staticReset() {
      tickCount = 0;
   }

   static {
      Settings.setMode(39);
      staticInit();
   }
}
