/*
 * Vector whose element add, read, insert and remove methods are final and synchronized, so each
 * call locks the vector object, delegates to the Vector implementation, and cannot be overridden
 * by a further subclass.
 */
package unnamed;

import java.util.Vector;

public final class SyncVector extends Vector {

	@Override
	public final synchronized void addElement(Object obj) {
		super.addElement(obj);
	}

	@Override
	public final synchronized Object elementAt(int index) {
		return super.elementAt(index);
	}

	@Override
	public final synchronized void removeAllElements() {
		super.removeAllElements();
	}

	@Override
	public final synchronized boolean removeElement(Object obj) {
		return super.removeElement(obj);
	}

	@Override
	public final synchronized void insertElementAt(Object obj, int index) {
		super.insertElementAt(obj, index);
	}

	@Override
	public final synchronized void removeElementAt(int index) {
		super.removeElementAt(index);
	}
}
