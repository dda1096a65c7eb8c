/*
 * Overrides put, clear, remove and get with synchronized versions that lock the table instance and
 * delegate to Hashtable.
 */
package game.ui;

import java.util.Hashtable;

/** Hashtable whose put, clear, remove and get are synchronized. */
public final class SyncHashtable extends Hashtable {

    @Override
    public final synchronized Object put(Object key, Object value) {
        // Hashtable rejects a null key or value with NullPointerException; returns the previous
        // value, or null.
        return super.put(key, value);
    }

    @Override
    public final synchronized void clear() {
        super.clear();
    }

    @Override
    public final synchronized Object remove(Object key) {
        return super.remove(key);
    }

    @Override
    public final synchronized Object get(Object key) {
        return super.get(key);
    }
}
