/*
 * A slot record whose full constructor maps a kind from 0 to 6 onto a fixed index, so kind 3 gives
 * 643. Any other kind leaves index at 0. The constructor also stores the position, label,
 * inventory slot and selection.
 */
package game;

public final class ItemSlot
{
	public int index;
	public int x;
	public int y;
	public String text;
	public boolean selected;
	public int inventorySlot;
	public int count;

	public ItemSlot()
	{
	}

	public ItemSlot(int i, int j, int k, String s, int l, boolean flag)
	{
		switch(i)
		{
			default:
				break;

			case 1: // '\001'
				index = 1182;
				break;

			case 2: // '\002'
				index = 1181;
				break;

			case 3: // '\003'
				index = 643;
				break;

			case 4: // '\004'
				index = 645;
				break;

			case 0: // '\0'
				index = 647;
				break;

			case 5: // '\005'
				index = 676;
				break;

			case 6: // '\006'
				index = 1119;
				break;
		}
		x = j;
		y = k;
		text = s;
		inventorySlot = l;
		selected = flag;
	}
}
