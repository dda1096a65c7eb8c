package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Saved settings by name, kept in the record store "settings" as one record.
 */
public final class Resources {
    private static Hashtable values;
    private static final String STORE = "settings";

    private static void load() {
        if (values != null) {
            return;
        }
        // Set before reading, so a failed read leaves an empty map that is not read again.
        values = new Hashtable();
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Everything sits in record 1: an int count, then that many pairs of UTF key and int
            // value.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    String key = in.readUTF();
                    values.put(key, new Integer(in.readInt()));
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved value of the name, or -1 when none is saved.
     */
    public static int findIndex(String name) {
        load();
        // A saved -1 cannot be told apart from no value.
        Integer value = (Integer) values.get(name);
        return value == null ? -1 : value.intValue();
    }

    public static void setInt(String name, int value) {
        load();
        // Held only in memory until save() writes it.
        values.put(name, new Integer(value));
    }

    public static void save() {
        load();
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            java.util.Enumeration keys = values.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeInt(((Integer) values.get(key)).intValue());
            }
            byte[] data = bytes.toByteArray();
            // The whole map is rewritten into record 1, or added as the first record when the
            // store is empty.
            store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            // Best-effort close; any error from it is ignored.
            try {
                store.closeRecordStore();
            } catch (Exception closeError) {
            }
        }
    }
}
