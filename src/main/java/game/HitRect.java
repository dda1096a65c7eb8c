package game;

/** A map point that can be tested against the current view area. */
public final class HitRect {
    public int x;
    public int y;
    public int flags = 0;
    public byte kind = 0;
    public int id;

    public static Entity currentOverlay;

    static {
        Startup.setup(20);
        initClass();
    }

    /**
     * True when the point lies in the camera view, edges included, with 30 extra pixels allowed
     * below the bottom edge, and no overlay is in state 8.
     */
    public final boolean isTouched() {
        if (x < GameWorld.cameraX) {
            return false;
        }
        if (x > GameWorld.cameraX + GameWorld.viewWidth) {
            return false;
        }
        if (y < GameWorld.cameraY) {
            return false;
        }
        if (y > GameWorld.cameraY + GameWorld.viewHeight + 30) {
            return false;
        }
        return currentOverlay == null || currentOverlay.status != 8;
    }

    public HitRect(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static void init() {
        // empty static init
    }

    public static void resetOverlay() {
        currentOverlay = null;
    }

    /** Re-runs the static initialisation of this class. */
    public static void initClass() {
        Startup.setup(3);
        init();
    }

    /** Clears the static state of this class. */
    public static void clearStatics() {
        currentOverlay = null;
    }
}
