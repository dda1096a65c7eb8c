/*
 * A titled buffer of display lines. addMessage stores a sender line prefixed c3@ and then the
 * text, wrapped at width 160, with each line prefixed c0. addText stores the wrapped lines with no
 * prefix. Both methods refresh the screen when this channel is on show in the open chat and
 * scrolled to its last line, then trim the buffer to 50 lines.
 */
package game;

public final class ChatChannel
{

	public ChatChannel(String title, int kind)
	{
		messages = new SyncVector();
		lastUpdate = 0L;
		this.title = title;
		this.kind = kind;
	}

	public final void addMessage(String sender, String text)
	{
		boolean flag = false;
		// Checked before appending, so the view counts as at the bottom only if chatIndex equals
		// the old last index.
		if(GameWorld.chatEnabled && ChannelManager.getInstance().currentChannel() == this && GameWorld.chatIndex == messages.size() - 1)
			flag = true;
		messages.addElement("c3@" + sender);
		SyncVector syncvector = Fonts.wrapper.splitLines(text, 160);
		for(int i = 0; i < syncvector.size(); i++)
			messages.addElement("c0" + String.valueOf(syncvector.elementAt(i)));

		if(flag)
			GameWorld.getScreen().refresh();
		trimHistory();
	}

	private void trimHistory()
	{
		// Removes index 1 rather than 0, so the first line stays; with 53 lines, the lines at 1, 2
		// and 3 are dropped.
		for(; messages.size() > 50; messages.removeElementAt(1));
	}

	public final void addText(String text) {
		boolean flag = false;
		if(GameWorld.chatEnabled && ChannelManager.getInstance().currentChannel() == this && GameWorld.chatIndex == messages.size() - 1)
			flag = true;
		SyncVector syncvector = Fonts.wrapper.splitLines(text, 160);
		for(int i = 0; i < syncvector.size(); i++)
			messages.addElement(syncvector.elementAt(i));

		if(flag)
			GameWorld.getScreen().refresh();
		trimHistory();
	}

	public SyncVector messages;
	public int kind;
	public long lastUpdate;
	public String title;
}
