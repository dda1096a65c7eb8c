package app.combat;

/**
 * Anchors of the interface's icons.
 */
public final class UiIcons {
    public static int arrowFlags = 3;
    public static int topRightFrame = 24;
    public static int bottomLeftFrame = 36;
    public static int bottomRightFrame = 40;
    public static int titleFrame = 17;
    public static int cooldownFrame = 3;
}
