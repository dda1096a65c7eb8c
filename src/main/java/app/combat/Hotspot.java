package app.combat;

public final class Hotspot {

  public int x;

  public int y;

  public int pressTime = 0;

  public byte state = 0;

  public int flags;

  public static Mob activeTarget;

  static {
    Settings.setMode(20);
    staticInit();
  }

  /**
   * Bounds are inclusive, and the bottom edge has 30 px of slack. The hit is also refused while
   * the active target is in state 8.
   */
  public final boolean isHit() {
    if (this.x < Assets.cameraX) {
      return false;
    }
    if (this.x > Assets.cameraX + Assets.viewWidth) {
      return false;
    }
    if (this.y < Assets.cameraY) {
      return false;
    }
    if (this.y > Assets.cameraY + Assets.viewHeight + 30) {
      return false;
    }
    return activeTarget == null || activeTarget.status != 8;
  }

  public Hotspot(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public static void initDefaults() {}

  public static void resetTarget() {
    activeTarget = null;
  }

  public static void staticInit() {
    Settings.setMode(3);
    initDefaults();
  }

  public static void staticReset() {
    activeTarget = null;
  }
}
