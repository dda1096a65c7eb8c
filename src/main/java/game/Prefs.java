package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
 * Settings kept in the phone's record store "prefs" as one record of key/value pairs.
 */
public final class Prefs
{
    /**
     * Null until the first load; after that it is never replaced, so the record store is read once
     * per run.
     */
    private static SyncHashtable values;

    private static void load()
    {
        if (values != null)
        {
            return;
        }
        // Set before reading, so a failed read leaves an empty table and later calls do not retry
        // the store.
        values = new SyncHashtable();
        try
        {
            RecordStore store = RecordStore.openRecordStore("prefs", true);
            if (store.getNumRecords() > 0)
            {
                // Record 1 is the first record added to the store, which save writes. Layout: an
                // int count, then for each entry a UTF key and an int value.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                int n = in.readInt();
                for (int i = 0; i < n; i++)
                {
                    String key = in.readUTF();
                    values.put(key, new Integer(in.readInt()));
                }
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** The stored value, or -1 when the key was never saved. */
    public static int getIndex(String key)
    {
        // A stored -1 and a missing key both give -1.
        load();
        Integer value = (Integer) values.get(key);
        return value == null ? -1 : value.intValue();
    }

    public static void putInt(String key, int value)
    {
        load();
        values.put(key, new Integer(value));
    }

    /**
     * Writes the whole table over record 1, or adds it as the first record when the store is
     * empty.
     */
    public static void save()
    {
        load();
        RecordStore store = null;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();)
            {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeInt(((Integer) values.get(key)).intValue());
            }
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore("prefs", true);
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The close has its own try, so a failure there, including a store that never opened,
            // is dropped.
            try
            {
                store.closeRecordStore();
            }
            catch (Exception closeError)
            {
            }
        }
    }
}
