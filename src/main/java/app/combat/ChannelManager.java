/*
 * Keeps the chat channels as a list with a cursor. nextChannel and previousChannel wrap around,
 * selectChannel and selectLast set the cursor directly, and getCurrent reads the channel under it.
 * sendTo routes a sender-tagged message to a channel by title, creating that channel on first use.
 * A separate list holds ignored names without duplicates. The static chatVisible flag and the
 * current channel are read by ChatChannel to decide whether to refresh the display after new
 * lines.
 */
package app.combat;

/**
 * Lazy singleton that holds the channels, the current index and the ignore list. After
 * resetInstance or staticReset, the next getInstance rebuilds the default channels.
 */
public final class ChannelManager {
    public SyncVector channels = new SyncVector();
    private static ChannelManager instance;
    public int currentIndex = 0;
    public static boolean chatVisible;
    public static boolean soundOn;
    public static boolean blinking;
    public static boolean tabsOpen;
    public SyncVector ignoreList = new SyncVector();

    public final void nextChannel() {
        // Wraps past the end: with the four default channels, index 3 goes to 0.
        ++this.currentIndex;
        if(this.currentIndex > this.channels.size() - 1) {
            this.currentIndex = 0;
        }

    }

    public final void previousChannel() {
        // Wraps before the start: index 0 goes to the last channel.
        --this.currentIndex;
        if(this.currentIndex < 0) {
            this.currentIndex = this.channels.size() - 1;
        }

    }

    /**
     * There is no bounds check here. getCurrent later reads elementAt with whatever index is
     * stored.
     */
    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public final void selectChannel(ChatChannel channel) {
        this.currentIndex = this.channels.indexOf(channel);
    }

    public final void selectLast() {
        this.currentIndex = this.channels.size() - 1;
    }

    public static ChannelManager getInstance() {
        return instance == null?(instance = new ChannelManager()):instance;
    }

    public ChannelManager() {
        // Set first: while chat is shown, addMessage below asks getInstance for the current
        // channel.
        instance = this;
        // The second argument becomes the channel's unread value, so the defaults get 0, 1, 3 and
        // 4.
        this.channels.addElement(new ChatChannel(Strings.channelOne[0], 0));
        this.channels.addElement(new ChatChannel(Strings.channelTwo[0], 1));
        this.channels.addElement(new ChatChannel(Strings.channelThree[0], 3));
        this.channels.addElement(new ChatChannel(Strings.channelFour[0], 4));
        ChatChannel channel;
        (channel = this.findChannel(Strings.channelThree[0])).addMessage("c8" + Strings.channelThree[1]);
        channel.addMessage("c8" + Strings.channelThree[2]);
        channel.addMessage("c8" + Strings.channelThree[3]);
        this.findChannel(Strings.channelTwo[0]).addMessage("c8" + Strings.channelTwo[1]);
        this.findChannel(Strings.channelFour[0]).addMessage("c8" + Strings.channelFour[1]);
        this.findChannel(Strings.channelOne[0]).addMessage("c8" + Strings.channelOne[1]);
    }

    /**
     * A linear search by exact title that returns the first match, or null when there is none.
     */
    public final ChatChannel findChannel(String title) {
        for(int i = 0; i < this.channels.size(); ++i) {
            ChatChannel channel;
            if((channel = (ChatChannel)this.channels.elementAt(i)).title.equals(title)) {
                return channel;
            }
        }

        return null;
    }

    public final void sendTo(String title, String sender, String text) {
        ChatChannel channel;
        // An unknown title appends a new channel at the end. currentIndex is not changed.
        if((channel = this.findChannel(title)) == null) {
            channel = this.createChannel(title);
        }

        channel.addTaggedMessage(sender, text);
    }

    public final ChatChannel getCurrent() {
        return (ChatChannel)this.channels.elementAt(this.currentIndex);
    }

    /**
     * New channels get unread value 2. Before MainCanvas.ready they also get a c2 connecting
     * notice.
     */
    public final ChatChannel createChannel(String title) {
        ChatChannel channel = new ChatChannel(title, 2);
        if(!MainCanvas.ready) {
            channel.addMessage("c2" + Strings.connectingMessage);
        }

        this.channels.addElement(channel);
        return channel;
    }

    /**
     * A name already present is not added again, so each name appears at most once.
     */
    public final void addIgnore(String name) {
        for(int i = 0; i < this.ignoreList.size(); ++i) {
            if(((String)this.ignoreList.elementAt(i)).equals(name)) {
                return;
            }
        }

        this.ignoreList.addElement(name);
    }

    public final boolean isIgnored(String name) {
        for(int i = 0; i < this.ignoreList.size(); ++i) {
            if(((String)this.ignoreList.elementAt(i)).equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes only the first match, which is enough because addIgnore keeps names unique.
     */
    public final void removeIgnore(String name) {
        for(int i = 0; i < this.ignoreList.size(); ++i) {
            if(((String)this.ignoreList.elementAt(i)).equals(name)) {
                this.ignoreList.removeElementAt(i);
                break;
            }
        }

    }

    /**
     * The next getInstance builds a fresh manager with the default channels. Unlike resetState,
     * the static chat flags are left as they are.
     */
    public static void resetInstance() {
        instance = null;
    }

    public static void prepare() {
    }

    /**
     * Does the same work as staticReset: it drops the instance and clears all four flags.
     */
    public static void resetState() {
        instance = null;
        chatVisible = false;
        soundOn = false;
        blinking = false;
        tabsOpen = false;
    }

    static {
        // Loading the class calls Settings.setMode(4), then staticInit sets mode 53. prepare has
        // an empty body.
        Settings.setMode(4);
        staticInit();
    }

    public static void staticInit() {
        Settings.setMode(53);
        prepare();
    }

    public static void staticReset() {
        instance = null;
        chatVisible = false;
        soundOn = false;
        blinking = false;
        tabsOpen = false;
    }

}
