/*
 * java.util.Vector subclass whose add, insert, indexed read and remove overrides are declared
 * synchronized and delegate straight to Vector. They therefore lock the same instance monitor as
 * Vector's own synchronized methods.
 */
package game.ui;

import java.util.Vector;

public final class SynchronizedVector extends Vector {

    public SynchronizedVector() {
    }

    @Override
    public final synchronized void addElement(Object elem) {
        super.addElement(elem);
    }

    @Override
    public final synchronized Object elementAt(int i) {
        return super.elementAt(i);
    }

    @Override
    public final synchronized void removeAllElements() {
        super.removeAllElements();
    }

    @Override
    public final synchronized boolean removeElement(Object elem) {
        return super.removeElement(elem);
    }
    
    @Override
    public final synchronized void insertElementAt(Object elem, int i) {
        super.insertElementAt(elem, i);
    }
    
    @Override
    public final synchronized void removeElementAt(int i) {
        super.removeElementAt(i);
    }
}
