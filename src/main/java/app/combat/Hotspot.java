package app.combat;

public final class Hotspot {

  public int x;

  public int y;

  public int pressTime = 0;

  public byte state = 0;

  public int flags;

  public static Mob activeTarget;

  static {
    Static.regClass(20);
    cinitclone();
  }

  /**
   * Bounds are inclusive, and the bottom edge has 30 px of slack. The hit is also refused while
   * the active target is in state 8.
   */
  public final boolean isHit() {
    if (this.x < Audio.cameraX) {
      return false;
    }
    if (this.x > Audio.cameraX + Audio.viewWidth) {
      return false;
    }
    if (this.y < Audio.cameraY) {
      return false;
    }
    if (this.y > Audio.cameraY + Audio.viewHeight + 30) {
      return false;
    }
    return activeTarget == null || activeTarget.state != 8;
  }

  public Hotspot(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public static void initDefaults() {}

  public static void resetTarget() {
    activeTarget = null;
  }

  public static void cinitclone() {
    StaticInit.enter(3);
    initDefaults();
  }

  public static void clears() {
    activeTarget = null;
  }
}
