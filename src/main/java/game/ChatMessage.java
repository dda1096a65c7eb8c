/*
 * Plain record of one chat message: sender, channel, icon, color, target, text, style and display
 * timing.
 */
package game;

public final class ChatMessage
{

    public String sender = "";
    public byte channel;
    public short iconId;
    public short colorId;
    /**
     * The only constructor overwrites every field, so these defaults of -1 and empty strings are
     * always replaced by the caller's arguments.
     */
    public int targetId = -1;
    public String message = "";
    public SyncVector style = new SyncVector();
    public int startTime = -1;
    public int lifetime = -1;
    public long timestamp;

    public ChatMessage(String sender, byte channel, short iconId, short colorId, int targetId, String message, SyncVector style, int startTime, int lifetime)
    {
        this.sender = sender;
        this.iconId = iconId;
        this.colorId = colorId;
        this.targetId = targetId;
        this.message = message;
        this.style = style;
        this.startTime = startTime;
        this.lifetime = lifetime;
        // The timestamp is wall-clock time at construction, separate from the caller-supplied
        // startTime and lifetime.
        this.timestamp = System.currentTimeMillis();
        this.channel = channel;
    }
}
