package app.combat;

/**
 * One static flag shared by every waiting bot; nothing here clears it.
 */
public final class DialogState {
    /** Set when the user closes a dialog that a bot waits for. */
    public static boolean cancelled;
}
