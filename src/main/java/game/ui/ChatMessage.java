/*
 * Holds one chat log entry: the constructor copies each argument into a public field, stores
 * category as kind, and stamps the creation time from the system clock.
 */
package game.ui;

/** Chat log entry; records its creation time. */
public final class ChatMessage {

    public String text;
    public short sender;
    public short flags;
    public int number;
    public String body;
    public SynchronizedVector colorInfo;
    public int tagA;
    public int tagB;
    /** Creation time in ms. */
    public long timestamp;
    public byte kind;

    public ChatMessage(String text, byte category, short sender, short flags, int number, String body, SynchronizedVector colorInfo, int tagA,
            int tagB) {

        // These defaults are overwritten by the arguments just below, so a null text, body or
        // colorInfo argument is stored as null.
        this.text = "";
        this.flags = 0;
        this.number = -1;
        this.body = "";
        this.colorInfo = new SynchronizedVector();
        this.tagA = -1;
        this.tagB = -1;

        this.text = text;
        this.sender = sender;
        this.flags = flags;
        this.number = number;
        this.body = body;
        this.colorInfo = colorInfo;
        this.tagA = tagA;
        this.tagB = tagB;
        this.timestamp = System.currentTimeMillis();
        this.kind = category;
    }

}
