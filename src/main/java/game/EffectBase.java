package game;

/**
 * An effect of the game screen. The world's loop updates and paints every entry of effects and
 * overlays each frame; an effect removes itself from the lists when it is done.
 */
public abstract class EffectBase
{
    public static SyncVector effects = new SyncVector();
    public static SyncVector overlays = new SyncVector();
    public static SyncVector removals = new SyncVector();

    public EffectBase()
    {
    }

    public void update()
    {
    }

    public void paint(Painter canvas)
    {
    }

    /** Updates every effect, then drops those queued for removal. */
    public static void updateAll()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            EffectBase effect = (EffectBase) effects.elementAt(i);
            int before = effects.size();
            effect.update();
            // An update that removes its own effect shrinks the list; stepping back keeps the next
            // entry from being skipped. Only one removal per update is accounted for.
            if (effects.size() < before)
            {
                i--;
            }
        }
        // This loop has no such step back, so an overlay must leave through the removals queue.
        for (int i = 0; i < overlays.size(); i++)
        {
            ((EffectBase) overlays.elementAt(i)).update();
        }
        // Each queued effect is taken out of both lists, whichever it was in.
        for (int i = 0; i < removals.size(); i++)
        {
            effects.removeElement(removals.elementAt(i));
            overlays.removeElement(removals.elementAt(i));
        }
        removals.removeAllElements();
    }

    public static void paintAll(Painter canvas)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            ((EffectBase) effects.elementAt(i)).paint(canvas);
        }
    }

    public static void paintOverlays(Painter canvas)
    {
        for (int i = 0; i < overlays.size(); i++)
        {
            ((EffectBase) overlays.elementAt(i)).paint(canvas);
        }
    }
}
