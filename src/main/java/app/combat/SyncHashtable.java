/*
 * Hashtable subclass that redeclares put, get, remove and clear as synchronized on the table
 * itself. Every other method is inherited unchanged.
 */
package app.combat;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable {

	@Override
	public final synchronized Object put(Object key, Object value) {
		return super.put(key, value);
	}

	@Override
	public final synchronized void clear() {
		super.clear();
	}

	@Override
	public final synchronized Object remove(Object obj) {
		return super.remove(obj);
	}

	@Override
	public final synchronized Object get(Object obj) {
		return super.get(obj);
	}
}
