package lib;

import javax.microedition.lcdui.Graphics;

/** The phone canvas: hands paint and key events on to the packages' hooks. */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {

    protected abstract void PAINT(Graphics g);

    protected abstract void leyPressed(int keyCode);

    protected abstract void leyReleased(int keyCode);

    protected void paint(Graphics g) {
        PAINT(g);
    }

    protected void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }
}
