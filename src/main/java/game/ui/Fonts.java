package game.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font of the package with its colour. align: 0 left, 1 right, 2 centred on x; y is the top of
 * the line.
 */
public final class Fonts {

    public static int nameColor = 0xFFFF80;
    public static int shadowColor = 0xC0C0C0;

    public static Fonts body;
    public static Fonts buttonFont;
    public static Fonts chatFont;
    public static Fonts defaultFont;
    public static Fonts font;
    public static Fonts large;
    public static Fonts layoutFont;
    public static Fonts mono;
    public static Fonts nameFont;
    public static Fonts small;
    public static Fonts textFont;
    public static Fonts tiny;
    public static Fonts titleFont;

    private Font face;
    private final int size;
    private final int style;
    public int color;

    static {
        body = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
        buttonFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFFFF);
        chatFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
        // These four share body's object, so changing body.color changes defaultFont, font, small
        // and textFont too.
        defaultFont = body;
        font = body;
        large = new Fonts(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xFFFFFF);
        layoutFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0);
        mono = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFFFF);
        nameFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
        small = body;
        textFont = body;
        tiny = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xE0E0E0);
        titleFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFF80);
    }

    public Fonts(int size, int style, int color) {
        this.size = size;
        this.style = style;
        this.color = color;
    }

    private Font face() {
        // The Font is fetched once. If that fails, face stays null and is tried again on the next
        // call.
        if (face == null) {
            try {
                face = Font.getFont(Font.FACE_SYSTEM, style, size);
            } catch (Throwable e) {
                // no device to ask: metrics fall back to fixed sizes
            }
        }
        return face;
    }

    public final int width(String text) {
        if (text == null) {
            return 0;
        }
        Font f = face();
        // With no Font, each character counts 6 pixels: "abc" is 18 wide.
        return f == null ? text.length() * 6 : f.stringWidth(text);
    }

    public final int lineHeight() {
        Font f = face();
        // With no Font, a line is 14 pixels high.
        return f == null ? 14 : f.getHeight();
    }

    public final void drawString(GameGraphics g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align, color);
    }

    public final void drawString(GameGraphics g, String text, int x, int y, int align, int rgb) {
        if (text == null) {
            return;
        }
        // align 1 anchors the right edge at x and 2 the centre; any other value anchors the left
        // edge.
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        Font f = face();
        if (f != null) {
            // The font stays set on the Graphics for later draws.
            g.g.setFont(f);
        }
        g.setColor(rgb);
        g.drawString(text, x, y, anchor);
    }

    /** Splits text into lines no wider than maxWidth, breaking at spaces where it can. */
    public final SynchronizedVector wrapText(String text, int maxWidth) {
        SynchronizedVector lines = new SynchronizedVector();
        if (text == null) {
            return lines;
        }
        String[] paragraphs = TrigMath.split(text, "\n", 0);
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            // A single character wider than maxWidth is kept whole, so a line can still exceed
            // maxWidth.
            while (width(rest) > maxWidth && rest.length() > 1) {
                int cut = rest.length() - 1;
                // The cut shrinks until the head fits, but always keeps at least one character.
                while (cut > 1 && width(rest.substring(0, cut)) > maxWidth) {
                    cut--;
                }
                // Breaks at the last space at or before cut. A space at index 0 is not used, so a
                // leading space cannot produce an empty line.
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(rest.substring(0, cut));
                // Trimming drops the space the line was broken at.
                rest = rest.substring(cut).trim();
            }
            // The last piece is added even when it is empty.
            lines.addElement(rest);
        }
        return lines;
    }

    public final String[] wrap(String text, int maxWidth) {
        // Null text gives an empty array.
        SynchronizedVector lines = wrapText(text, maxWidth);
        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) lines.elementAt(i);
        }
        return result;
    }
}
