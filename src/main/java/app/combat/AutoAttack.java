package app.combat;

public final class AutoAttack extends AutoBot
{
    @Override
    public final void reset()
    {
        super.reset();
        targetState = Engine.currentMap;
        cursor = Engine.currentZone;
        lastX = Actor.current().x;
        lastY = Actor.current().y;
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
            if (!fastMode && Actor.current().needsMenu)
            {
                openMenu();
                return;
            }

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
    protected final Mob findBestTarget(Actor actor, int range, int index, Actor target, boolean retry)
    {
        if (BotConfig.targetMode && BotConfig.targets.size() > 0)
        {
            pickTarget(index, retry);
            return AutoBot.findTargetAt(actor.x, actor.y);
        }
        return AutoBot.findTargetAt(actor.x, actor.y);
    }

    @Override
    public final String toString()
    {
        return "Tự đánh";
    }
}
