/*
 * Runs a fight loop for one chosen map, zone and mob type index. configure stores these and sets
 * paused from Engine.isPausedMap for that map. update revives when idle in combat, opens a menu
 * when needed, and travels back when off target. Otherwise it may wait for respawns, or runs a
 * cycle with skillIndex and flags built from three Actor flags, then picks quests.
 */
package app.combat;

public final class Massacre extends BotBase
{
    public int skillIndex;

    public final void configure(int skillIndex, int targetState, int cursor)
    {
        super.reset();
        this.targetState = targetState;
        this.cursor = cursor;
        paused = Engine.isPausedMap(targetState);
        this.skillIndex = skillIndex;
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

            if (targetState != Engine.currentMap || !paused && cursor != Engine.currentZone)
            {
                performAction(targetState, cursor, lastX, lastY);
            }
            else
            {
                // Waits for respawns only when auto mode and waiting are both on, fewer than 5
                // actors are nearby and the current map is not blocked.
                if (Actor.autoMode && BotConfig.isWaitEnabled() && Actor.countNearby() < 5 && !Engine.isBlocked(Engine.currentMap))
                {
                    waitRespawn();
                    return;
                }

                runCycle(skillIndex, buildFlags(Actor.flagOne, Actor.flagTwo, Actor.flagThree));
                selectQuests(-1);
            }
        }
    }

    @Override
    public final String toString()
    {
        // An index outside Mob.types, such as -1, falls back to the bare label instead of
        // throwing.
        return skillIndex >= 0 && skillIndex < Mob.types.length ? "Tàn sát " + Mob.types[skillIndex].name : "Tàn sát";
    }
}
