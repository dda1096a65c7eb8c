package game.ui;

/** Anchors of the corner and panel decals (Graphics TOP/BOTTOM/LEFT/RIGHT/HCENTER/VCENTER). */
public final class Palette {

    public static int topLeft = 20;
    public static int topRight = 24;
    public static int bottomLeft = 36;
    public static int bottomRight = 40;
    public static int panel = 33;
    public static int arrowTint = 3;
}
