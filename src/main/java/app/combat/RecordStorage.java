package app.combat;

import javax.microedition.rms.RecordStore;

/**
 * Small values kept in the phone's record stores, one store "vj" + key for each key.
 */
public final class RecordStorage {
   // Stores the data as the single record of the store "vj" + key
   public static void saveRecord(String key, byte[] data) {
      RecordStore store = null;
      try {
         // Record ids start at 1: an existing store is overwritten in its first record, a new one
         // gets it added.
         if((store = RecordStore.openRecordStore("vj" + key, true)).getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         // If opening failed, store is null and the close throws, which the inner catch drops; a
         // failed save is silent.
         try {
            store.closeRecordStore();
         } catch (Exception closeError) {
         }
      }

   }

   public static byte[] loadRecord(String key) {
      RecordStore store = null;
      try {
         // false: a missing store throws and null is returned instead of an empty store being
         // created.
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
         saveRecord(key, new byte[]{(byte)value});
      } catch (Exception e) {
      }

   }

   public static void saveString(String key, String value) {
      try {
         // A null value throws here, which is printed and nothing is saved.
         saveRecord(key, value.getBytes("UTF-8"));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static String loadString(String key) {
      byte[] data;
      if((data = loadRecord(key)) == null) {
         return null;
      }

      try {
         return new String(data, "UTF-8");
      } catch (Exception e) {
         // Falls back to the platform charset if UTF-8 is not supported.
         return new String(data);
      }
   }

   public static int loadFirstByte(String key) {
      byte[] data;
      // -1 means no record. The byte comes back signed: a saved 200 reads as -56 and a saved 255
      // as -1, the same as no record.
      return (data = loadRecord(key)) == null?-1:data[0];
   }

   private static void deleteRecord(String key) {
      try {
         RecordStore.deleteRecordStore("vj" + key);
      } catch (Exception e) {
      }

   }

   /**
    * A store that does not exist is skipped without error.
    */
   public static void deleteAllRecords() {
      deleteRecord("nj_arrow");
      deleteRecord("nj_effect");
      deleteRecord("nj_image");
      deleteRecord("nj_part");
      deleteRecord("nj_skill");
      deleteRecord("data");
      deleteRecord("dataVersion");
      deleteRecord("map");
      deleteRecord("mapVersion");
      deleteRecord("skill");
      deleteRecord("killVersion");
      deleteRecord("item");
      deleteRecord("itemVersion");
   }
}
