package game;

/** One entry of a text block. */
public final class Cell
{
    /**
     * Nothing here sets a default, so text is null until assigned.
     */
    public String text;
}
