package unnamed;

/**
 * Something drawn in the world and updated every frame. objects are drawn with the world,
 * overlayObjects above it; removalQueue holds objects to drop after the frame.
 */
public abstract class GameObject {
    public static SyncVector objects = new SyncVector();
    public static SyncVector overlayObjects = new SyncVector();
    public static SyncVector removalQueue = new SyncVector();

    public GameObject() {
    }

    public void update() {
    }

    public void draw(GameGraphics g) {
    }

    public static void updateAll() {
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).update();
        }
        for (int i = 0; i < overlayObjects.size(); i++) {
            ((GameObject) overlayObjects.elementAt(i)).update();
        }
        for (int i = 0; i < removalQueue.size(); i++) {
            objects.removeElement(removalQueue.elementAt(i));
            overlayObjects.removeElement(removalQueue.elementAt(i));
        }
        removalQueue.removeAllElements();
    }

    public static void drawAll(GameGraphics g) {
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).draw(g);
        }
        for (int i = 0; i < overlayObjects.size(); i++) {
            ((GameObject) overlayObjects.elementAt(i)).draw(g);
        }
    }
}
