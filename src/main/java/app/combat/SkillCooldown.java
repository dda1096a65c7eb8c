/*
 * Holds one line of per-skill limits and thresholds tied to a Combatant, parsed from and saved to
 * a space-separated line in the same field order. Its checks compare the owner's value from
 * Actor.getStat with the lower and upper thresholds, each only while the matching limit is
 * positive.
 */
package app.combat;

import java.io.InputStream;

public final class SkillCooldown {
   public String name;
   public int level;
   public int lowerThreshold;
   public int upperThreshold;
   public int upperLimit;
   public int bonus;
   public Combatant owner;
   public int lowerLimit;
   public static int count;
   public static long time;
   public static boolean active;

   public static InputStream getResourceStream(String path) {
      return "".getClass().getResourceAsStream(path);
   }

   // Parses a space separated line; returns null when both limits are zero
   public static SkillCooldown parse(Combatant owner, String line) {
      SkillCooldown cooldown;
      (cooldown = new SkillCooldown()).owner = owner;
      String[] parts;
      // The line "fire 3 10 50 2 20 80" gives level 3, lowerLimit 10, lowerThreshold 50, bonus 2,
      // upperLimit 20 and upperThreshold 80.
      cooldown.name = (parts = Util.splitString(line, " "))[0];

      try {
         cooldown.level = Integer.parseInt(parts[1]);
         cooldown.lowerLimit = Integer.parseInt(parts[2]);
         cooldown.lowerThreshold = Integer.parseInt(parts[3]);
      } catch (Exception e) {
         cooldown.bonus = 0;
         cooldown.upperLimit = 0;
      }

      // Fields 4 to 6 are optional: a shorter line falls into this catch and leaves bonus and
      // upperLimit at zero.
      try {
         cooldown.bonus = Integer.parseInt(parts[4]);
         cooldown.upperLimit = Integer.parseInt(parts[5]);
         cooldown.upperThreshold = Integer.parseInt(parts[6]);
      } catch (Exception e) {
         cooldown.bonus = 0;
         cooldown.upperLimit = 0;
      }

      return cooldown.lowerLimit == 0 && cooldown.upperLimit == 0?null:cooldown;
   }

   public final boolean isLowerActive() {
      return this.lowerLimit > 0 && Actor.getStat(this.owner.id) > this.lowerThreshold;
   }

   public final boolean isUpperActive() {
      return this.upperLimit > 0 && Actor.getStat(this.owner.id) < this.upperThreshold;
   }

   public final int remainingLower() {
      // With the stat at 70 and lowerThreshold 50 this returns 20; it is 0 whenever isLowerActive
      // would be false.
      return this.lowerLimit > 0 && Actor.getStat(this.owner.id) > this.lowerThreshold?Actor.getStat(this.owner.id) - this.lowerThreshold:0;
   }

   public final String toSaveString() {
      // Writes the fields in the order parse reads them, so while either limit is non-zero the
      // output parses back to the same values.
      return this.name + " " + this.level + " " + this.lowerLimit + " " + this.lowerThreshold + " " + this.bonus + " " + this.upperLimit + " " + this.upperThreshold;
   }

   public static void prepare() {
   }

   public static void resetState() {
      count = 0;
      time = 0L;
      active = false;
   }

   public static void staticInit() {
      Settings.setMode(41);
      prepare();
   }

   public static void staticReset() {
      count = 0;
      time = 0L;
      active = false;
   }

   public SkillCooldown() {
   }

   static {
      Settings.setMode(37);
      staticInit();
   }
}
