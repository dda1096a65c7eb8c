package game;

/**
 * Stays with the party: revives and buffs teammates and attacks where it stands, using any ready
 * skill.
 */
public final class SupportTask extends AutoBot
{
    public SupportTask()
    {
        resetState();
    }

    protected final void performCycle()
    {
        // When the current target is invalid, the cycle only respawns and skips tick.
        if (isCurrentInvalid())
        {
            handleRespawn(true);
            return;
        }
        tick(-1, -1);
    }

    public final String toString()
    {
        // This is the label shown on the HUD's "Auto:" line.
        return "Hỗ trợ";
    }
}
