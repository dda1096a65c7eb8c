package unnamed;

/**
 * Anchors passed with the panel ornaments, arrows and skill icons.
 */
public final class Palette {
    /**
     * Plain mutable statics, so a change here affects every later draw.
     */
    public static int arrowAnchor = 3;
    public static int topRightColor = 24;
    public static int bottomLeftColor = 36;
    public static int bottomRightColor = 40;
    public static int iconColor = 17;
    public static int overlayColor = 3;
}
