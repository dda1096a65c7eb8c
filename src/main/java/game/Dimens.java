package game;

/** Size of a touch button. */
public final class Dimens
{
    /**
     * In pixels, shared by every touch button.
     */
    public static int buttonWidth = 70;
    public static int buttonHeight = 22;
}
