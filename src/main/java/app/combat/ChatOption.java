/*
 * Holds one chat choice: its prompt and response are wrapped to width 155 at construction, beside
 * parallel label and id arrays.
 */
package app.combat;

public final class ChatOption {

	public int kindId;

	public String[] optionTexts;
	/** Response text lines */
	public String[] responseTexts;
	public String[] choiceLabels;
	public short[] choiceIds;
	public short choiceValue;

	public ChatOption(byte kindId, String text, String response, String[] labels, short[] ids, short value) {
		this.kindId = kindId;
		optionTexts = Font.titleFont.wrap(text, 155);
		responseTexts = Font.lineFont.wrap(response, 155);
		choiceLabels = labels;
		choiceIds = ids;
		choiceValue = value;
	}
}
