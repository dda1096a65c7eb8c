/*
 * A condition that is met once the actor's quest progress rises above the self character's
 * progress at the moment the instance was created; onStart does nothing.
 */
package app.combat;

public final class ReturnQuestTask extends BaseCondition
{
    private int startLevel = Actor.getSelf().questProgress;

    @Override
    public final boolean checkCondition(Actor actor)
    {
        return actor.questProgress > startLevel;
    }

    @Override
    public final void onStart(Actor actor, byte kind, byte value)
    {
    }

    @Override
    public final String toString()
    {
        return "Trả NV";
    }
}
