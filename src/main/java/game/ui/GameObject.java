package game.ui;

import java.util.Vector;

/**
 * Something the scene updates and draws each frame (bubbles, bolts, missiles, skill effects).
 * listeners hold those that also take button actions; removals are dropped after the update pass.
 */
public class GameObject {

    public static Vector objects = new SynchronizedVector();
    public static Vector listeners = new SynchronizedVector();
    public static Vector removals = new SynchronizedVector();

    public GameObject() {
    }

    public void update() {
    }

    public void render(GameGraphics g) {
        draw(g);
    }

    public void draw(GameGraphics g) {
    }

    public static void updateAll() {
        // Indexed loop over a live vector, because update() may add or remove objects.
        for (int i = 0; i < objects.size(); i++) {
            GameObject o = (GameObject) objects.elementAt(i);
            try {
                o.update();
            } catch (Exception e) {
                e.printStackTrace();
                // An object whose update throws is dropped at once.
                objects.removeElement(o);
            }
            // If the object at i is no longer o (it was removed), i steps back so the element
            // shifted into i is not skipped.
            if (i < objects.size() && objects.elementAt(i) != o) {
                i--;
            }
        }
        // Deferred removals are applied only after every update has run.
        for (int i = 0; i < removals.size(); i++) {
            objects.removeElement(removals.elementAt(i));
        }
        removals.removeAllElements();
    }

    public static void renderAll(GameGraphics g) {
        for (int i = 0; i < objects.size(); i++) {
            // A failing render is printed and skipped; the object stays in the list.
            try {
                ((GameObject) objects.elementAt(i)).render(g);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
