package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A phone font with its colour. Alignment: 0 left, 1 right, 2 centred on x.
 */
public final class Fonts
{
    public static int textColor = 0xFFFF99;
    public static int labelColor = 0xFFFF00;

    public static Fonts main;
    public static Fonts smallFont;
    public static Fonts boldFont;
    public static Fonts bubbleFont;
    public static Fonts labelFont;
    public static Fonts layoutFont;
    public static Fonts numberFont;
    public static Fonts textFont;
    public static Fonts titleFont;
    public static Fonts wrapper;

    public Font font;
    public int color;

    /**
     * Runs once, on first use of the class, after Startup.setup.
     */
    static
    {
        Startup.setup(60);
        init();
    }

    public Fonts(int style, int size, int color)
    {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public static void init()
    {
        main = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        smallFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        boldFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
        bubbleFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        labelFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        // layoutFont and wrapper are the very objects bubbleFont and main, so changing the colour
        // of one changes the other.
        layoutFont = bubbleFont;
        numberFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
        textFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        titleFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFF00);
        wrapper = main;
    }

    public final int getHeight()
    {
        return font.getHeight();
    }

    public final int stringWidth(String text)
    {
        // Null text measures 0 wide.
        return text == null ? 0 : font.stringWidth(text);
    }

    public final void drawString(Painter canvas, String text, int x, int y, int align)
    {
        drawString(canvas, text, x, y, align, color);
    }

    public final void drawString(Painter canvas, String text, int x, int y, int align, int color)
    {
        if (text == null)
        {
            return;
        }
        // Any align other than 1 or 2 falls back to left.
        int anchor = Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT);
        canvas.g.setFont(font);
        canvas.setColor(color);
        canvas.drawString(text, x, y, anchor);
    }

    /** Breaks text into lines no wider than width, at spaces where it can, and at new lines. */
    public final SyncVector splitLines(String text, int width)
    {
        SyncVector lines = new SyncVector();
        if (text == null)
        {
            return lines;
        }
        String[] paragraphs = Utils.splitString(text, "\n");
        for (int p = 0; p < paragraphs.length; p++)
        {
            String rest = paragraphs[p];
            // The length check stops at one character, so a single glyph wider than width stays on
            // its own line instead of looping forever.
            while (stringWidth(rest) > width && rest.length() > 1)
            {
                int cut = rest.length() - 1;
                // Shrinks cut until the head fits, never below 1, so each line keeps at least one
                // character.
                while (cut > 1 && stringWidth(rest.substring(0, cut)) > width)
                {
                    cut--;
                }
                // Breaks at the last space at or before cut. A space at index 0 is ignored so no
                // line comes out empty.
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0)
                {
                    cut = space;
                }
                lines.addElement(rest.substring(0, cut));
                // trim drops the space broken at, and any leading spaces, from the next line.
                rest = rest.substring(cut).trim();
            }
            // The last piece is added even when empty, so an empty paragraph gives an empty line.
            lines.addElement(rest);
        }
        return lines;
    }

    public final String[] wrapText(String text, int width)
    {
        SyncVector lines = splitLines(text, width);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
