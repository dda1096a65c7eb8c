/*
 * Overrides six Vector element methods as synchronized delegations to the superclass, so each of
 * these calls holds this instance's monitor; other inherited methods keep Vector's own behaviour.
 */
package game;

import java.util.Vector;

/** Vector whose element operations are synchronized on the instance. */
public final class SyncVector extends Vector {

    public synchronized void addElement(Object obj) {
        super.addElement(obj);
    }

    public synchronized Object elementAt(int index) {
        return super.elementAt(index);
    }

    public synchronized void removeAllElements() {
        super.removeAllElements();
    }

    public synchronized boolean removeElement(Object obj) {
        return super.removeElement(obj);
    }

    public synchronized void insertElementAt(Object obj, int index) {
        super.insertElementAt(obj, index);
    }

    public synchronized void removeElementAt(int index) {
        super.removeElementAt(index);
    }
}
