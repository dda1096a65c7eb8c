/*
 * Holds text and layout values for a scrolled text panel; parseLines fills formatted from
 * newline-separated records of the form name,type,amount,extra. A type from 0 to 5 picks a colour
 * prefix and a label from Strings.formatLabels. The amount passes through Utils.formatThousands,
 * and formatLabels[0] comes before the fourth field.
 */
package game;

public final class TextBlock
{

	public TextBlock()
	{
		text = "";
		subtitle = "";
		body = "";
		formatted = "";
		footer = "";
		selected = 0;

		new SyncVector();
	}

	public final void parseLines(String s)
	{
		String s1 = "";
		String as[] = Utils.splitString(s, "\n");
		// Reset first, so each call replaces the previous result instead of adding to it.
		formatted = "";
		try
		{
			for(int i = 0; i < as.length; i++)
			{
				String s4 = "";
				// Lines that trim to empty are skipped.
				if(!(s4 = as[i].trim()).equals(""))
				{
					try
					{
						// A record with too few fields or a non-numeric type throws here, and only
						// that line is dropped; the rest still parse.
						String as1[] = Utils.splitString(s4, ",");
						s1 = as1[0];
						int j = Integer.parseInt(as1[1]);
						int k = j;
						if(k == 0)
						{
							s1 = "c0" + s1;
							// Types 0 and 4 put their label straight after the name, while the
							// other types add a space first.
							s1 = s1 + Strings.formatLabels[1] + " " + Utils.formatThousands(as1[2]) + " " + Strings.formatLabels[0] + " " + as1[3];
						} else
						if(k == 1)
						{
							s1 = "c1" + s1;
							// For "Sword,1,2500,3" the line becomes c1Sword, a space,
							// formatLabels[2], the formatted 2500, formatLabels[0] and 3.
							s1 = s1 + " " + Strings.formatLabels[2] + " " + Utils.formatThousands(as1[2]) + " " + Strings.formatLabels[0] + " " + as1[3];
						} else
						if(k == 2)
						{
							s1 = "c2" + s1;
							s1 = s1 + " " + Strings.formatLabels[3] + " " + Utils.formatThousands(as1[2]) + " " + Strings.formatLabels[0] + " " + as1[3];
						} else
						if(k == 3)
						{
							s1 = "c1" + s1;
							s1 = s1 + " " + Strings.formatLabels[4] + " " + Utils.formatThousands(as1[2]) + " " + Strings.formatLabels[0] + " " + as1[3];
						} else
						if(k == 4)
						{
							s1 = "c1" + s1;
							s1 = s1 + Strings.formatLabels[5] + " " + Utils.formatThousands(as1[2]) + " " + Strings.formatLabels[0] + " " + as1[3];
						} else
						if(k == 5)
						{
							s1 = "c2" + s1;
							s1 = s1 + " " + Strings.formatLabels[6] + " " + Utils.formatThousands(as1[2]) + " " + Strings.formatLabels[0] + " " + as1[3];
						}
						// A type outside 0 to 5 still reaches this line with the bare name, so the
						// name is added without a prefix or label.
						formatted += s1 + "\n";
					}
					catch(Exception _ex) { }
				}
			}

		}
		catch(Exception _ex) { }
	}

	public String text;
	public int width;
	public int height;
	public int lineCount;
	public int padding;
	public int scrollY;
	public int scrollMax;
	public int lineHeight;
	public int maxWidth;
	public String subtitle;
	public String body;
	public String formatted;
	public String footer;
	public int selected;
	public int style;
	public Cell entries[];
}
