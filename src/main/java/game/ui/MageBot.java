package game.ui;

/** A bot kind the base bot tests for; nothing in the client creates one. */
public final class MageBot extends AutoBot {

    @Override
    protected final void performAction() {
    }
}
