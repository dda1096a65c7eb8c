package game;

/** A two-button question box. */
public final class Dialog
{
    public static void show(String title, String text, Button yes, Button no)
    {
        MessageDialog dialog = new MessageDialog();
        // The middle button is left out; title and text share one body, split by a new line.
        dialog.setContent(title + "\n" + text, yes, null, no);
        GameState.activeScreen = dialog;
    }
}
