/*
 * Runs a fight loop anchored to wherever the character stands when reset is called. reset records
 * the current map, zone and position as the anchor. Each tick, update revives the character if it
 * is idle during combat, or opens a menu when one is needed. If the character has left the anchor,
 * it walks back while in combat; otherwise it picks quests and runs one fight cycle with no fixed
 * skill or flags.
 */
package app.combat;

public final class AutoAttack extends BotBase
{
    @Override
    public final void reset()
    {
        super.reset();
        targetState = Engine.currentMap;
        cursor = Engine.currentZone;
        lastX = Actor.getSelf().x;
        lastY = Actor.getSelf().y;
    }

    @Override
    public final void update()
    {
        if (isSelfIdle())
        {
            if (Actor.inCombat)
            {
                handleRevive(true);
            }
        }
        else
        {
            if (!fastMode && Actor.getSelf().needsMenu)
            {
                openMenu();
                return;
            }

            // Because && binds tighter than ||, a map change always counts as leaving, but a zone
            // change counts only while paused is false.
            if (targetState != Engine.currentMap || !paused && cursor != Engine.currentZone)
            {
                if (Actor.inCombat)
                {
                    performAction(targetState, cursor, lastX, lastY);
                }
            }
            else
            {
                selectQuests(-1);
                runCycle(-1, -1);
            }
        }
    }

    @Override
    protected final Entity findBestTarget(Actor actor, int range, int index, Actor target, boolean retry)
    {
        // In path mode with at least one path point, attackNearest runs first; either way the
        // result is the target found at the actor's own position.
        if (BotConfig.pathMode && BotConfig.pathX.size() > 0)
        {
            attackNearest(index, retry);
            return BotBase.findTargetAt(actor.x, actor.y);
        }
        return BotBase.findTargetAt(actor.x, actor.y);
    }

    @Override
    public final String toString()
    {
        return "Tự đánh";
    }
}
