/*
 * Each call to performAction handles death first, then calls GameState.retry unless the player's
 * state is 20 with path points left. In Game.state 74 it runs updateCombat(69, -1) and
 * collectItems(221), then uses item 17 below half MP and item 16 below three-quarters HP. Item 16
 * is skipped while a kind-21 buff has 2 s or more left. Any other state is sent to handleInput(74,
 * -2, -1, -1).
 */
package game.ui;

public final class PigHuntTask extends AutoBot
{
    public PigHuntTask() { super.resetState(); }
    @Override
    protected final void performAction()
    {
        Player local = Player.get();
        if (local.hp <= 0)
        {
            handleDeath(true);
        }
        else if (local.state != 20 || local.path.index >= local.path.points.length - 1)
        {
            GameState.retry();
        }
        else if (Game.state == 74)
        {
            updateCombat(69, -1);
            collectItems(221);
            if (Player.get().mp < Player.get().maxMp / 2)
            {
                Player.get().useItem(17);
            }

            // Fixed ratio rather than the HP threshold setting: maxHp 1000 triggers below 750.
            if (Player.get().hp < Player.get().maxHp * 3 / 4)
            {
                int time = (int)(System.currentTimeMillis() / 1000L);
                for (int i = 0; i < Player.get().buffs.size(); i++)
                {
                    Buff b;
                    if ((b = (Buff)Player.get().buffs.elementAt(i)).info.kind == 21 && b.remaining - (time - b.startSeconds) >= 2)
                    {
                        return;
                    }
                }
                Player.get().useItem(16);
            }
        }
        else
        {
            handleInput(74, -2, -1, -1);
        }
    }
    @Override
    public final String toString() { return "\u0110\u00e1nh Heo"; }
}
