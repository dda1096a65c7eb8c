package game.ui;

/** A bot kind the base bot tests for; nothing in the client creates one. */
public final class GroupBot extends AutoBot {

    /**
     * The step does nothing, like FriendBot's.
     */
    @Override
    protected final void performAction() {
    }
}
