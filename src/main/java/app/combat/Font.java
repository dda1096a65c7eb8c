package app.combat;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawing in one colour, with an optional shadow. All the package's fonts are the phone's
 * fonts in a size and colour.
 */
public final class Font {
    public static Font font;
    public static Font smallFont;
    public static Font titleFont;
    public static Font lineFont;
    public static Font wrapper;
    public static Font measureFont;
    public static Font labelFont;
    public static Font countFont;
    public static Font nameFont;
    public static Font bold;
    public static Font normal;
    public static Font textFont;
    public static int nameColor;
    public static int shadowColor;

    public javax.microedition.lcdui.Font face;
    public int color;

    static {
        // Runs on first use of Font: the mode is set to 60 before any font is built.
        Settings.setMode(60);
        initFonts();
    }

    public Font(int style, int size, int color) {
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public static void initFonts() {
        int plain = javax.microedition.lcdui.Font.STYLE_PLAIN;
        int strong = javax.microedition.lcdui.Font.STYLE_BOLD;
        int small = javax.microedition.lcdui.Font.SIZE_SMALL;
        // Every font is the system face in small size; they differ only in bold and colour.
        font = new Font(plain, small, 0xFFFFFF);
        smallFont = new Font(plain, small, 0xFFFFFF);
        titleFont = new Font(strong, small, 0xFFFF00);
        lineFont = new Font(plain, small, 0xFFFFFF);
        wrapper = new Font(plain, small, 0xFFFFFF);
        measureFont = new Font(plain, small, 0);
        labelFont = new Font(plain, small, 0xFFFFFF);
        countFont = new Font(strong, small, 0xFFFF00);
        nameFont = new Font(plain, small, 0xFFFFFF);
        bold = new Font(strong, small, 0xFFFFFF);
        normal = new Font(plain, small, 0xFFFFFF);
        textFont = new Font(plain, small, 0);
        // Both colours are 0, which is black.
        nameColor = 0;
        shadowColor = 0;
    }

    /**
     * Align 0 is left, 1 right, 2 centre.
     */
    public final void drawString(GameGraphics g, String text, int x, int y, int align) {
        if(text == null) {
            return;
        }
        // Font and colour are set on every call, because other draws share the same Graphics.
        g.g.setFont(this.face);
        g.setColor(this.color);
        g.drawString(text, x, y, anchor(align));
    }

    /**
     * Draws the shadow colour one pixel down and right first.
     */
    public final void drawString(GameGraphics g, String text, int x, int y, int align, int shadow) {
        if(text == null) {
            return;
        }
        g.g.setFont(this.face);
        // The shadow uses this face with the given colour; the text is then drawn over it in
        // this.color.
        g.setColor(shadow);
        g.drawString(text, x + 1, y + 1, anchor(align));
        this.drawString(g, text, x, y, align);
    }

    public final void drawText(GameGraphics g, String text, int x, int y, int align) {
        this.drawString(g, text, x, y, align);
    }

    /**
     * Any value other than 1 or 2, including 0, anchors left.
     */
    private static int anchor(int align) {
        if(align == 1) {
            return Graphics.TOP | Graphics.RIGHT;
        }
        if(align == 2) {
            return Graphics.TOP | Graphics.HCENTER;
        }
        return Graphics.TOP | Graphics.LEFT;
    }

    public final int getHeight() {
        return this.face.getHeight();
    }

    public final int stringWidth(String text) {
        // Null measures 0 wide.
        return text == null ? 0 : this.face.stringWidth(text);
    }

    public final String[] wrap(String text, int width) {
        SyncVector lines = this.wrapText(text, width);
        String[] result = new String[lines.size()];
        for(int i = 0; i < result.length; i++) {
            result[i] = (String)lines.elementAt(i);
        }
        return result;
    }

    /**
     * Breaks at spaces so that each line fits the width; a word wider than the width stands alone.
     */
    public final SyncVector wrapText(String text, int width) {
        SyncVector lines = new SyncVector();
        String line = "";
        String[] words = Util.splitString(text == null ? "" : text, " ");
        for(int i = 0; i < words.length; i++) {
            // The first word of a line is never measured, so it stays on its line however wide.
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            if(line.length() > 0 && this.stringWidth(next) > width) {
                lines.addElement(line);
                line = words[i];
            } else {
                line = next;
            }
        }
        // The last line is always added, so the result always has at least one line.
        lines.addElement(line);
        return lines;
    }
}
