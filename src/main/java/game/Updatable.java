package game;

/**
 * Receives the command of a button: Button.fire hands its command and parameter on here.
 */
public interface Updatable
{
    /**
     * command is the number the button was built with, such as 9000 for the edit button of
     * TextBoxScreen.
     */
    void handleEvent(int command, Object param);
}
