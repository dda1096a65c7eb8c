package app.combat;

public final class FollowBot extends BotBase {
    /**
     * Does nothing each cycle, so this bot runs but never acts.
     */
    @Override
    protected final void update() {
    }
}
