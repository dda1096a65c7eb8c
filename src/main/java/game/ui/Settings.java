package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/** Named int settings kept in the record store STORE; -1 for one never put. */
public final class Settings {

    public static final String STORE = "ui-settings";

    private static Hashtable values;

    /**
     * Runs on first use. Record 1 holds a count, then that many UTF key and int value pairs. A
     * read failure keeps the pairs read so far, or none, and missing keys then read as -1.
     */
    private static void load() {
        values = new Hashtable();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    // A key that appears twice keeps its later value.
                    values.put(in.readUTF(), new Integer(in.readInt()));
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored -1 reads the same as a key never put.
     */
    public static int getInt(String key) {
        if (values == null) {
            load();
        }
        Integer v = (Integer) values.get(key);
        return v == null ? -1 : v.intValue();
    }

    /**
     * Changes only the in-memory table; it is kept only once save runs.
     */
    public static void put(String key, int value) {
        if (values == null) {
            load();
        }
        values.put(key, new Integer(value));
    }

    public static void save() {
        if (values == null) {
            load();
        }
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                out.writeUTF(key);
                out.writeInt(((Integer) values.get(key)).intValue());
            }
            byte[] data = bytes.toByteArray();
            rs = RecordStore.openRecordStore(STORE, true);
            // The whole table lives in record 1: overwrite it if present, else add it as the first
            // record.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // rs is still null if the failure came before opening; that NullPointerException
                // is swallowed too.
                rs.closeRecordStore();
            } catch (Exception closeError) {
            }
        }
    }
}
