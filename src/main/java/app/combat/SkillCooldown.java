package app.combat;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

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

   // Stores the data as the single record of the store "vj" + key
   public static void saveRecord(String key, byte[] data) {
      RecordStore store = null;
      try {
         if((store = RecordStore.openRecordStore("vj" + key, true)).getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         try {
            store.closeRecordStore();
         } catch (Exception closeError) {
         }
      }

   }

   public static byte[] loadRecord(String key) {
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore("vj" + key, false);
         byte[] data = store.getRecord(1);
         store.closeRecordStore();
         return data;
      } catch (Exception e) {
         try {
            store.closeRecordStore();
         } catch (Exception closeError) {
         }
         return null;
      }
   }

   public static void saveByte(String key, int value) {
      try {
         SkillCooldown.saveRecord(key, new byte[]{(byte)value});
      } catch (Exception e) {
      }

   }

   public static void saveString(String key, String value) {
      try {
         SkillCooldown.saveRecord(key, value.getBytes("UTF-8"));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static String loadString(String key) {
      byte[] data;
      if((data = SkillCooldown.loadRecord(key)) == null) {
         return null;
      }

      try {
         return new String(data, "UTF-8");
      } catch (Exception e) {
         return new String(data);
      }
   }

   public static int loadFirstByte(String key) {
      byte[] data;
      return (data = SkillCooldown.loadRecord(key)) == null?-1:data[0];
   }

   private static void deleteRecord(String key) {
      try {
         RecordStore.deleteRecordStore("vj" + key);
      } catch (Exception e) {
      }

   }

   public static void deleteAllRecords() {
      SkillCooldown.deleteRecord("nj_arrow");
      SkillCooldown.deleteRecord("nj_effect");
      SkillCooldown.deleteRecord("nj_image");
      SkillCooldown.deleteRecord("nj_part");
      SkillCooldown.deleteRecord("nj_skill");
      SkillCooldown.deleteRecord("data");
      SkillCooldown.deleteRecord("dataVersion");
      SkillCooldown.deleteRecord("map");
      SkillCooldown.deleteRecord("mapVersion");
      SkillCooldown.deleteRecord("skill");
      SkillCooldown.deleteRecord("killVersion");
      SkillCooldown.deleteRecord("item");
      SkillCooldown.deleteRecord("itemVersion");
   }

   // Parses a space separated line; returns null when both limits are zero
   public static SkillCooldown parse(Combatant owner, String line) {
      SkillCooldown cooldown;
      (cooldown = new SkillCooldown()).owner = owner;
      String[] parts;
      cooldown.name = (parts = Util.splitString(line, " "))[0];

      try {
         cooldown.level = Integer.parseInt(parts[1]);
         cooldown.lowerLimit = Integer.parseInt(parts[2]);
         cooldown.lowerThreshold = Integer.parseInt(parts[3]);
      } catch (Exception e) {
         cooldown.bonus = 0;
         cooldown.upperLimit = 0;
      }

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
      return this.lowerLimit > 0 && Actor.getStat(this.owner.id) > this.lowerThreshold?Actor.getStat(this.owner.id) - this.lowerThreshold:0;
   }

   public final String toSaveString() {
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
