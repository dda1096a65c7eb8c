package app.combat;

public final class LanguageSelector extends BaseScreen {
   public static int tickCount;

   @Override
   public final void update() {
      if(tickCount++ > 5) {
         if(SkillCooldown.loadFirstByte("indLanguage") >= 0) {
            GameManager.release();
            GameManager.loginScreen.show();
         } else {
            GameManager.release();
            GameManager.languageScreen.show();
         }

      }
   }

   public static void prepare() {
   }

   public static void openDelayed() {
      tickCount = 0;
   }

   public static void cinitclone() {
      Settings.setMode(31);
      prepare();
   }

   public static void clears() {
      tickCount = 0;
   }

   static {
      Static.regClass(39);
      cinitclone();
   }
}
