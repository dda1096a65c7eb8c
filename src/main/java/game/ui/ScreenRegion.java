/*
 * Point with hover and state fields, tested by isInside against the view rectangle held in Assets,
 * extended 30 pixels at the bottom. The static activeTooltip can veto that test.
 */
package game.ui;

public final class ScreenRegion {
    
    public int x;
    public int y;
    public int hoverTime = 0;
    public byte state = 0;
    public int extraFlags;
    public static Mob activeTooltip;

    /**
     * Bounds are inclusive; the point also fails when activeTooltip is set and its kind is 8.
     */
    public final boolean isInside() {
        if (x < Assets.viewX) {
            return false;
        }
        if (x > Assets.viewX + Assets.viewW) {
            return false;
        }
        if (y < Assets.viewY) {
            return false;
        }
        if (y > Assets.viewY + Assets.viewH + 30) {
            return false;
        }
        return activeTooltip == null || activeTooltip.kind != 8;
    }

    public ScreenRegion(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static void init() {
    }

    public static void reset() {
        activeTooltip = null;
    }

    public static void initStatics() {
        Config.setMode(3);
        init();
    }

    public static void clearStatics() {
        activeTooltip = null;
    }

    static {
        Config.setMode(20);
        initStatics();
    }
}
