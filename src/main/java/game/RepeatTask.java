/*
 * Runnable that sends action 33 once through GameWorld and once through the controller, then sends
 * it count times at a fixed position.
 */
package game;

public final class RepeatTask implements Runnable
{
    private final int count;
    private final int posX;
    private final int posY;

    RepeatTask(int count, int posX, int posY)
    {
        this.count = count;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public final void run()
    {
        GameWorld.sendAction(33);
        Controller.instance().sendAction(33);

        // A count of zero or less skips the loop; between sends the task sleeps 20 ms, and an
        // exception from the sleep is ignored so the loop goes on.
        for (int i = 0; i < this.count; ++i)
        {
            Controller.instance().sendAt(33, this.posX, this.posY);

            try
            {
                Sleeper.sleep(20L);
            }
            catch (Exception e)
            {
            }
        }

    }
}
