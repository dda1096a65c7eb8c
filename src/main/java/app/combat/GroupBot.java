package app.combat;

/**
 * The team member's bot that the stamina routine starts for the team: it fights where the
 * leader sent it.
 */
public final class GroupBot extends BotBase {
    public int id;

    @Override
    protected final void update() {
        // An idle own character takes the revive path instead of the fight cycle.
        if(isSelfIdle()) {
            handleRevive(true);
        } else {
            runCycle(-1, -1);
        }
    }
}
