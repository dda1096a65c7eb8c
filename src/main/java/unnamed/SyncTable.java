/*
 * Hashtable whose put, get, remove and clear are overridden to call the parent while holding this
 * object's lock. Keys and values therefore follow Hashtable rules, which allow neither null keys
 * nor null values.
 */
package unnamed;

import java.util.Hashtable;

public final class SyncTable extends Hashtable {
    @Override
    public final synchronized Object put(final Object key, final Object value) {
        return super.put(key, value);
    }

    @Override
    public final synchronized void clear() {
        super.clear();
    }

    @Override
    public final synchronized Object remove(final Object key) {
        return super.remove(key);
    }

    @Override
    public final synchronized Object get(final Object key) {
        return super.get(key);
    }
}
