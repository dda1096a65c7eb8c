/*
 * Holds one chat line with its sender, channel, style and targeting ids, and stamps it with the
 * wall-clock time in milliseconds when it is built.
 */
package app.combat;

/**
 * ChatMessage - Data container for individual chat messages.
 *
 * Stores sender, content, message type, and targeting information.
 */
public final class ChatMessage {
	public ChatMessage(String sender, byte channel, short icon, short color, int sequence, String text, SyncVector style, int groupId, int targetId) {
		this.sender = sender;
		this.icon = icon;
		this.color = color;
		this.sequence = sequence;
		this.text = text;
		this.style = style;
		this.groupId = groupId;
		this.targetId = targetId;
		timestamp = System.currentTimeMillis();
		this.channel = channel;
	}


	/**
	 * Field initializers run before the constructor body, so every default here is replaced by the
	 * constructor's arguments, nulls included.
	 */
	public String sender = "";
	public short icon;
	public short color;
	public int sequence = -1;
	public String text = "";
	public SyncVector style = new SyncVector();
	public int groupId = -1;
	public int targetId = -1;
	public long timestamp;
	public byte channel;
}
