/*
 * One queued message: its text, its font and its display ticks; the one-argument constructor uses
 * the default font and 20 ticks.
 */
package game.ui;

public final class MessageEntry {
	public String text;
	Fonts font;
	public int displayTime;

	public MessageEntry(String msg) {
		this.font = Fonts.defaultFont;
		this.text = msg;
		this.displayTime = 20;
	}

	public MessageEntry(String msg, Fonts f, int dt) {
		this.font = f;
		this.text = msg;
		this.displayTime = dt;
	}

	public MessageEntry() {
	}
}
