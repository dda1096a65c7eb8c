package game.ui;

/** Accepts a party invitation from one player. */
public final class PartyAnswer implements Listener {

    private final int playerId;

    public PartyAnswer(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public final void onAction(int action, Object payload) {
        GameCanvas.closeDialog();
        BotController.get().party(1, playerId);
    }
}
