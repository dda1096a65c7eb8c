/*
 * A list of SkillEffect objects that are drawn in two passes and advanced together. update
 * advances the frame of each effect and removes the ones marked finished. It then empties the
 * whole list for kind 0 with status 14, or for kind 1 with status 0.
 */
package game;

public class EntityList
{

	public EntityList()
	{
		items = new SyncVector();
	}

	public final void paint(Painter graphics, int x, int y)
	{
		for(int k = 0; k < items.size(); k++)
		{
			SkillEffect skilleffect;
			if((skilleffect = (SkillEffect) items.elementAt(k)) != null) {
				skilleffect.paintTopLayer(graphics, x, y);
			}
		}

	}

	public final void paintOverlay(Painter graphics, int x, int y)
	{
		for(int k = 0; k < items.size(); k++)
		{
			SkillEffect skilleffect;
			if((skilleffect = (SkillEffect) items.elementAt(k)) != null) {
				skilleffect.paintBottomLayer(graphics, x, y);
			}
		}

	}

	public final void update(byte kind, int status)
	{
		for(int j = 0; j < items.size(); j++)
		{
			SkillEffect skilleffect;
			if((skilleffect = (SkillEffect) items.elementAt(j)) != null)
			{
				skilleffect.advanceFrame();
				if(skilleffect.finished) {
					items.removeElement(skilleffect);
					// Steps j back because removal shifts the next effect into slot j.
					j--;
				}
			}
		}

		if(kind == 0 && status == 14) {
			items.removeAllElements();
		}
		if(kind == 1 && status == 0) {
			items.removeAllElements();
		}
	}

	public SyncVector items;
}
