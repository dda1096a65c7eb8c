/*
 * Holds one queued bar message: its text, the font style that draws it, and how many update ticks
 * it rests, 20 by default.
 */
package unnamed;

public final class Notice {

    public String text;
    Fonts style;
    public int duration;

    public Notice(String text) {
        this.style = Fonts.defaultStyle;
        this.text = text;
        this.duration = 20;
    }

    public Notice(String text, Fonts style, int duration) {
        this.style = style;
        this.text = text;
        this.duration = duration;
    }

    public Notice() {
    }
}
