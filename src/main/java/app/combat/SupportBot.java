package app.combat;

public final class SupportBot extends BotBase {
    @Override
    protected final void update() {
    }
}
