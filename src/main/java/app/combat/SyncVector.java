package app.combat;

import java.util.Vector;

/**
 * A Vector whose element add, access, insert and remove methods are
 * overridden as final synchronized wrappers.
 */
public final class SyncVector extends Vector {

    /**
     * Each override locks this vector, the same monitor Vector's own synchronized methods use.
     * Callers can therefore synchronize on the instance to make several calls atomic.
     */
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
