package game;

public class EntityList
{

	/**
	 * The list starts empty; entries are cast to SkillEffect wherever they are read.
	 */
	public EntityList()
	{
		items = new SyncVector();
	}

	public final void paint(Painter graphics, int i, int j)
	{
		// Draws each effect's top layer; null entries are skipped.
		for(int k = 0; k < items.size(); k++)
		{
			SkillEffect skilleffect;
			if((skilleffect = (SkillEffect) items.elementAt(k)) != null) {
				skilleffect.paintTopLayer(graphics, i, j);
			}
		}

	}

	/**
	 * Draws each effect's bottom layer, in list order.
	 */
	public final void paintOverlay(Painter graphics, int i, int j)
	{
		for(int k = 0; k < items.size(); k++)
		{
			SkillEffect skilleffect;
			if((skilleffect = (SkillEffect) items.elementAt(k)) != null) {
				skilleffect.paintBottomLayer(graphics, i, j);
			}
		}

	}

	/**
	 * Each effect advances one frame and is removed once finished; either of the two state pairs
	 * then empties the list.
	 */
	public final void update(byte byte0, int i)
	{
		for(int j = 0; j < items.size(); j++)
		{
			SkillEffect skilleffect;
			if((skilleffect = (SkillEffect) items.elementAt(j)) != null)
			{
				skilleffect.advanceFrame();
				if(skilleffect.finished) {
					items.removeElement(skilleffect);
					j--;
				}
			}
		}

		if(byte0 == 0 && i == 14) {
			items.removeAllElements();
		}
		if(byte0 == 1 && i == 0) {
			items.removeAllElements();
		}
	}

	public SyncVector items;
}
