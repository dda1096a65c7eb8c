/*
 * Keeps the chat channels, the index of the channel on show and a list of ignored names, in one
 * shared instance that is created when first needed. The constructor seeds four fixed channels
 * with hint lines. post appends to the channel whose title matches, and adds a new channel at the
 * end when none does. The static flags muted, notify, hidden and locked sit beside the instance,
 * and clearAll and clearStatics reset them together with it.
 */
package game;

public final class ChannelManager
{
	static
	{
		Startup.setup(4);
		initClass();
	}

	public static void initStatics()
	{
	}

	public ChannelManager()
	{
		// Set first: addText below asks for the instance while the chat is open.
		instance = this;
		channels = new SyncVector();
		current = 0;

		ignored = new SyncVector();
		// This order fixes the indexes that current uses: 0 system, 1 world, 2 guild, 3 private.
		channels.addElement(new ChatChannel(Strings.systemLabels[0], 0));
		channels.addElement(new ChatChannel(Strings.worldLabels[0], 1));
		channels.addElement(new ChatChannel(Strings.guildLabels[0], 3));
		channels.addElement(new ChatChannel(Strings.privateLabels[0], 4));
		ChatChannel chatchannel = findChannel(Strings.guildLabels[0]);
		chatchannel.addText("c8" + Strings.guildLabels[1]);
		chatchannel.addText("c8" + Strings.guildLabels[2]);
		chatchannel.addText("c8" + Strings.guildLabels[3]);
		chatchannel = findChannel(Strings.worldLabels[0]);
		chatchannel.addText("c8" + Strings.worldLabels[1]);
		chatchannel = findChannel(Strings.privateLabels[0]);
		chatchannel.addText("c8" + Strings.privateLabels[1]);
		chatchannel = findChannel(Strings.systemLabels[0]);
		chatchannel.addText("c8" + Strings.systemLabels[1]);
	}

	public final void nextChannel()
	{
		// With four channels, current 3 becomes 4 and wraps to 0.
		current++;
		if(current > channels.size() - 1)
		{
			current = 0;
		}
	}

	public final void previousChannel()
	{
		current--;
		// Stepping back from 0 wraps to the last index, size minus 1.
		if(current < 0)
			current = channels.size() - 1;
	}

	public final void setCurrent(int i)
	{
		current = i;
	}

	public final void selectChannel(ChatChannel chatchannel)
	{
		// A channel that is not in the list gives -1 from indexOf, and that value is stored.
		current = channels.indexOf(chatchannel);
	}

	public final void selectLast()
	{
		current = channels.size() - 1;
	}

	public final ChatChannel findChannel(String s)
	{
		// Linear search on the exact title: the first match wins, and null means no channel has
		// that title.
		for(int i = 0; i < channels.size(); i++)
		{
			ChatChannel chatchannel;
			if((chatchannel = (ChatChannel) channels.elementAt(i)).title.equals(s))
				return chatchannel;
		}

		return null;
	}

	public final void post(String s, String s1, String s2)
	{
		// s is the channel title, and s1 and s2 go to addMessage as sender and text.
		ChatChannel chatchannel = findChannel(s);
		if(chatchannel == null)
		{
			chatchannel = createChannel(s);
		}
		chatchannel.addMessage(s1, s2);
	}

	public final ChatChannel currentChannel()
	{
		return (ChatChannel) channels.elementAt(current);
	}

	public final ChatChannel createChannel(String s)
	{
		ChatChannel chatchannel = new ChatChannel(s, 2);
		// When offline, the new kind 2 channel gets a join hint line before it is added to the
		// list.
		if(!GameState.online)
			chatchannel.addText("c2" + Strings.joinHint);
		channels.addElement(chatchannel);
		return chatchannel;
	}

	public final void addIgnored(String s)
	{
		// An existing name returns early, so each name is stored at most once.
		for(int i = 0; i < ignored.size(); i++)
		{
			if(((String) ignored.elementAt(i)).equals(s))
				return;
		}

		ignored.addElement(s);
	}

	public final boolean isIgnored(String s)
	{
		for(int i = 0; i < ignored.size(); i++)
		{
			if(((String) ignored.elementAt(i)).equals(s))
				return true;
		}

		return false;
	}

	public final void removeIgnored(String s)
	{
		for(int i = 0; i < ignored.size(); i++)
		{
			if(((String) ignored.elementAt(i)).equals(s))
			{
				// Only the first match is removed; addIgnored keeps names unique, so one removal
				// is enough.
				ignored.removeElementAt(i);
				return;
			}
		}

	}

	public static void resetInstance() {
		// Drops only the instance; unlike clearAll, the four static flags keep their values.
		instance = null;
	}

	/**
	 * This resets the same state as clearStatics(). The next getInstance call builds a fresh manager
	 * with new channels and an empty ignore list.
	 */
	public static void clearAll() {
		instance = null;
		{
			muted = false;
			notify = false;
			hidden = false;
			locked = false;
		}
	}

	public SyncVector channels;
	public SyncVector ignored;
	public int current;
	private static ChannelManager instance;
	public static boolean muted;
	public static boolean notify;
	public static boolean hidden;
	public static boolean locked;

	public static void initClass() {
		// Runs from the static initializer after Startup.setup(4); initStatics has an empty body.
		Startup.setup(53);
		initStatics();
	}

	public static void clearStatics() {
		instance = null;
		muted = false;
		notify = false;
		hidden = false;
		locked = false;
	}

	public static ChannelManager getInstance()
	{
		return instance != null ? instance : (instance = new ChannelManager());
	}
}
