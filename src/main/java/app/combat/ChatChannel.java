/*
 * Holds one chat channel's title, unread value and message list, which is capped at 50 entries.
 * Both add methods wrap the text to width 160 and append the lines. If chat is shown on this
 * channel and the view was on the last line, they refresh the display after adding.
 */
package app.combat;

public final class ChatChannel {
    public int unread;
    public String title;
    public SyncVector messages = new SyncVector();
    public long lastUpdate = 0L;

    public ChatChannel(String title, int unread) {
        this.title = title;
        this.unread = unread;
    }

    public final void addTaggedMessage(String sender, String text) {
        boolean scrollToEnd = false;
        // The check runs before the new lines are appended, so it compares against the old last
        // index.
        if(ChannelManager.chatVisible && ChannelManager.getInstance().getCurrent() == this && Assets.viewIndex == this.messages.size() - 1) {
            scrollToEnd = true;
        }

        // Each message becomes a header entry, c3@ plus the sender, followed by one c0 entry per
        // wrapped line. A two-line message therefore adds three entries.
        this.messages.addElement("c3@" + sender);
        SyncVector lines = Font.wrapper.wrapText(text, 160);

        for(int i = 0; i < lines.size(); ++i) {
            this.messages.addElement("c0" + lines.elementAt(i));
        }

        if(scrollToEnd) {
            Assets.display().refresh();
        }

        this.trimHistory();
    }

    // keeps the first entry and drops the oldest ones after it
    private void trimHistory() {
        // With 53 entries, three removals at index 1 bring the list back to 50.
        while(this.messages.size() > 50) {
            this.messages.removeElementAt(1);
        }

    }

        public final void addMessage(String text) {
        boolean scrollToEnd = false;
        if(ChannelManager.chatVisible && ChannelManager.getInstance().getCurrent() == this && Assets.viewIndex == this.messages.size() - 1) {
            scrollToEnd = true;
        }

        SyncVector lines = Font.wrapper.wrapText(text, 160);

        for(int i = 0; i < lines.size(); ++i) {
            this.messages.addElement(lines.elementAt(i));
        }

        if(scrollToEnd) {
            Assets.display().refresh();
        }

        this.trimHistory();
    }
}
