package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A text style: a phone font and a colour. Anchor 0 draws from the left, 1 from the right and 2
 * centred, always from the top of the line.
 */
public final class Fonts {
    public static Fonts mainFont;
    public static Fonts font;
    public static Fonts normal;
    public static Fonts largeFont;
    public static Fonts boldFont;
    public static Fonts chatFont;
    public static Fonts drawFont;
    public static Fonts measureFont;
    public static Fonts iconFont;
    public static Fonts labelFont;
    public static Fonts nameFont;
    public static Fonts smallFont;
    public static Fonts titleFont;
    public static Fonts defaultStyle;
    public static int infoColor;
    public static int titleColor;

    private Font face;
    private int color;

    static {
        Static.regClass(41);
        initClass();
    }

    public Fonts(int style, int size, int color) {
        this.color = color;
        try {
            this.face = Font.getFont(Font.FACE_SYSTEM, style, size);
        } catch (Throwable e) {
            // No phone display (tests): fixed metrics below.
            this.face = null;
        }
    }

    public static void initFonts() {
        infoColor = 16776960;
        titleColor = 16777215;
        mainFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 16777215);
        font = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
        normal = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
        largeFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 16777215);
        boldFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 16777215);
        chatFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
        drawFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0);
        // measureFont is the same object as drawFont, so both share the colour 0.
        measureFont = drawFont;
        iconFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 16776960);
        labelFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
        nameFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 16777215);
        smallFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
        titleFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
        defaultStyle = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 16777215);
    }

    public final int getHeight() {
        return this.face == null ? 12 : this.face.getHeight();
    }

    public final int stringWidth(String text) {
        if (text == null) {
            return 0;
        }
        // Without a face, each character counts as 6 pixels. Example: "Map 3" is 30 wide.
        return this.face == null ? 6 * text.length() : this.face.stringWidth(text);
    }

    public final void drawText(GameGraphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor, this.color);
    }

    public final void drawText(GameGraphics g, String text, int x, int y, int anchor, int color) {
        if (text == null) {
            return;
        }
        // The anchor shifts x left. Example: "Auto", 24 wide and centred at 45, starts at 33.
        if (anchor == 2) {
            x -= stringWidth(text) / 2;
        } else if (anchor == 1) {
            x -= stringWidth(text);
        }
        // Without a face, the graphics keeps whichever font it was given last.
        if (this.face != null) {
            g.g.setFont(this.face);
        }
        g.setColor(color);
        g.drawString(text, x, y);
    }

    /**
     * Splits on spaces and newlines into lines no wider than width; a single word wider than that
     * stands on its own line.
     */
    public final SyncVector wrapLines(String text, int width) {
        SyncVector lines = new SyncVector();
        // Null text is treated as the empty string.
        String[] paragraphs = Util.splitString(text == null ? "" : text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = Util.splitString(paragraphs[p], " ");
            String line = "";
            for (int i = 0; i < words.length; i++) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                // The width check is skipped for a line's first word, so an overlong word still
                // gets a line of its own.
                if (line.length() > 0 && stringWidth(next) > width) {
                    lines.addElement(line);
                    line = words[i];
                } else {
                    line = next;
                }
            }
            // Every paragraph adds at least one line, even an empty one, so blank lines in the
            // text stay.
            lines.addElement(line);
        }
        return lines;
    }

    public final String[] wrap(String text, int width) {
        SyncVector lines = wrapLines(text, width);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void initClass() {
        GameSettings.setLevel(41);
        initFonts();
    }
}
