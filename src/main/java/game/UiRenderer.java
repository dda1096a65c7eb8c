/*
 * Static drawing helpers for the interface: the bottom button row and bar, tiled panels, framed
 * boxes and plain fills. Shared colors and the bar height are static fields that setColors fills
 * during class setup. resetColors and clearColors set them to zero, after which fills use color 0
 * and the button row moves onto the screen bottom. Most routines branch on GameState.softKeys,
 * which switches between text-only labels and image-backed buttons and adds corner images to
 * frames.
 */
package game;

public final class UiRenderer
{

    public static int frameColor;
    public static int panelColor;
    public static int shadowColor;
    public static int highlightColor;
    public static int textColor;
    /**
     * Height of the bottom button row; label and key-image positions are measured from
     * screenHeight minus this value.
     */
    public static int barHeight;

    /**
     * Static setup calls Startup.setup(10), then initStatics, which calls Startup.setup(1) and
     * setColors.
     */
    static
    {
        Startup.setup(10);
        initStatics();
    }

    public static void setColors()
    {
        frameColor = 6562304;
        panelColor = 9581056;
        shadowColor = 3937280;
        highlightColor = 15224576;
        textColor = 16777215;
        barHeight = 24;
    }

    public static void drawButtons(Painter canvas, Button btnL, Button btnC, Button btnR)
    {
        // Soft-key mode uses the bold font with a 3-pixel text drop; plain mode uses the main font
        // with a 1-pixel drop.
        Fonts font = GameState.softKeys ? Fonts.boldFont : Fonts.main;
        int fontOffset = GameState.softKeys ? 3 : 1;
        // In plain mode labels are text only: left aligned at x 5, centred at centerX, or right
        // aligned 5 from the right edge. All share y = screenHeight - barHeight + 5, so with a bar
        // height of 24 on a 320-high screen, y is 301.
        if (!GameState.softKeys)
        {
            if (btnL != null)
            {
                font.drawString(canvas, btnL.text, 5, GameState.screenHeight - barHeight + 4 + fontOffset, 0);
            }
            if (btnC != null)
            {
                font.drawString(canvas, btnC.text, GameState.centerX, GameState.screenHeight - barHeight + 4 + fontOffset, 2);
            }
            if (btnR != null)
            {
                // A right button with an icon draws that image 5 pixels from the right and 11 from
                // the bottom instead of its text.
                if (btnR.icon != null)
                {
                    canvas.drawImage(btnR.icon, GameState.screenWidth - 5, GameState.screenHeight - 11, 10);
                }
                else
                {
                    font.drawString(canvas, btnR.text, GameState.screenWidth - 5, GameState.screenHeight - barHeight + 4 + fontOffset, 1);
                }
            }
        }
        else
        {
            // In soft-key mode a button is skipped when its text measures zero width. A button
            // with positive x and y paints itself there; otherwise a key image and its text fill a
            // fixed slot.
            if (btnL != null && font.stringWidth(btnL.text) > 0)
            {
                if (btnL.x > 0 && btnL.y > 0)
                {
                    btnL.paint(canvas);
                }
                else
                {
                    // SoftKeyBar.selectedButton picks the highlighted image: 0 for the left slot,
                    // 1 for the centre and 2 for the right.
                    if (SoftKeyBar.selectedButton == 0)
                    {
                        canvas.drawImage(GameWorld.keyImageSelected, 1, GameState.screenHeight - barHeight + 1, 0);
                    }
                    else
                    {
                        canvas.drawImage(GameWorld.keyImage, 1, GameState.screenHeight - barHeight + 1, 0);
                    }
                    // The left slot's image starts at x 1 and its text is centred at x 35.
                    font.drawString(canvas, btnL.text, 35, GameState.screenHeight - barHeight + 4 + fontOffset, 2);
                }
            }
            if (btnC != null && font.stringWidth(btnC.text) > 0)
            {
                if (btnC.x > 0 && btnC.y > 0)
                {
                    btnC.paint(canvas);
                }
                else
                {
                    if (SoftKeyBar.selectedButton == 1)
                    {
                        canvas.drawImage(GameWorld.keyImageSelected, GameState.centerX - 35, GameState.screenHeight - barHeight + 1, 0);
                    }
                    else
                    {
                        canvas.drawImage(GameWorld.keyImage, GameState.centerX - 35, GameState.screenHeight - barHeight + 1, 0);
                    }
                    font.drawString(canvas, btnC.text, GameState.centerX, GameState.screenHeight - barHeight + 4 + fontOffset, 2);
                }
            }
            if (btnR != null && font.stringWidth(btnR.text) > 0)
            {
                if (btnR.x > 0 && btnR.y > 0)
                {
                    btnR.paint(canvas);
                }
                else
                {
                    if (SoftKeyBar.selectedButton == 2)
                    {
                        canvas.drawImage(GameWorld.keyImageSelected, GameState.screenWidth - 71, GameState.screenHeight - barHeight + 1, 0);
                    }
                    else
                    {
                        canvas.drawImage(GameWorld.keyImage, GameState.screenWidth - 71, GameState.screenHeight - barHeight + 1, 0);
                    }
                    font.drawString(canvas, btnR.text, GameState.screenWidth - 35, GameState.screenHeight - barHeight + 4 + fontOffset, 2);
                }
            }
        }
    }

    public static void drawBar(Painter canvas)
    {
        // Only plain mode draws a bar: a black strip from screenHeight - barHeight, one pixel
        // taller than barHeight, with a grey line one row below its top.
        if (!GameState.softKeys)
        {
            canvas.setColor(0);
            canvas.fillRect(0, GameState.screenHeight - barHeight, GameState.screenWidth, barHeight + 1);
            canvas.setColor(8947848);
            canvas.fillRect(0, GameState.screenHeight - (barHeight - 1), GameState.screenWidth, 1);
        }
    }

    /**
     * Builds a strip from 29x27 tiles in panelImage: a left cap, a right cap at the far end, a
     * middle tile just before it, and middle tiles between. Highlighted panels use tile rows 81,
     * 108 and 135 instead of 0, 27 and 54.
     */
    public static void drawPanel(Painter canvas, boolean isHighlighted, int x, int y, int width, int height, int textX, int textY, String text)
    {
        canvas.setColor(0);
        int i;
        if (isHighlighted)
        {
            canvas.drawRegion(GameWorld.panelImage, 0, 81, 29, 27, 0, x, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            // The loop runs (width - 58) / 29 times, rounded down. For width 145 that gives tiles
            // at x + 29 and x + 58, and the fixed middle tile at x + 87 closes the gap before the
            // right cap, so widths that are not multiples of 29 still join.
            for (i = 0; i < (width - 29 - 29) / 29; i++)
            {
                canvas.drawRegion(GameWorld.panelImage, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
            }
        }
        else
        {
            canvas.drawRegion(GameWorld.panelImage, 0, 0, 29, 27, 0, x, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (i = 0; i < (width - 29 - 29) / 29; i++)
            {
                canvas.drawRegion(GameWorld.panelImage, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
            }
        }
        // The interior fill uses the color 0 set at the start, inset 3 from the left and 1 from
        // the top and 4 pixels smaller each way than the panel.
        canvas.fillInnerRect(x + 3, y + 1, width - 4, height - 4);
        // Text is placed at the caller's coordinates with anchor 0, not relative to the panel.
        Fonts.main.drawString(canvas, text, textX, textY, 0);
    }

    /**
     * Same tiled strip as drawPanel without the interior fill; its height comes from the 27-pixel
     * tiles alone.
     */
    public static void drawPanelWithText(Painter canvas, boolean isHighlighted, int x, int y, int width, int textX, int textY, String text)
    {
        canvas.setColor(0);
        int i;
        if (isHighlighted)
        {
            canvas.drawRegion(GameWorld.panelImage, 0, 81, 29, 27, 0, x, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            for (i = 0; i < (width - 29 - 29) / 29; i++)
            {
                canvas.drawRegion(GameWorld.panelImage, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
            }
        }
        else
        {
            canvas.drawRegion(GameWorld.panelImage, 0, 0, 29, 27, 0, x, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            canvas.drawRegion(GameWorld.panelImage, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (i = 0; i < (width - 29 - 29) / 29; i++)
            {
                canvas.drawRegion(GameWorld.panelImage, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
            }
        }
        Fonts.main.drawString(canvas, text, textX, textY, 0);
    }

    /**
     * Frames the box, then centres each line horizontally, starting 20 minus one line height below
     * the top; height does not limit how many lines are drawn.
     */
    public static void drawTextBox(Painter canvas, int x, int y, int width, int height, String[] lines)
    {
        drawFrame(x, y, width, height, canvas);
        int lineY = y + 20 - Fonts.main.getHeight();
        for (int i = 0; i < lines.length; i++)
        {
            Fonts.main.drawString(canvas, lines[i], x + width / 2, lineY, 2);
            lineY += Fonts.main.getHeight();
        }
    }

    /**
     * Fills with frameColor, then draws three nested outlines from the outside in: black, light
     * grey and a darker shade, each one pixel inside the last.
     */
    public static void drawFrame(int x, int y, int width, int height, Painter canvas)
    {
        canvas.setColor(frameColor);
        canvas.fillRect(x, y, width, height);
        canvas.setColor(0);
        canvas.drawRect(x - 2, y - 2, width + 3, height + 3);
        canvas.setColor(13948116);
        canvas.drawRect(x - 1, y - 1, width + 1, height + 1);
        canvas.setColor(5720393);
        canvas.drawRect(x, y, width - 1, height - 1);
        // Soft-key mode adds corner decorations: frame image 0 at the top-left, a region of it
        // with transforms 2, 1 and 3 at the other three corners, and frame image 1 centred on the
        // top edge.
        if (GameState.softKeys)
        {
            canvas.drawImage(GameState.frameImages[0], x - 4, y - 3, Anchor.topLeft);
            canvas.drawRegion(GameState.frameImages[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 2, x + width + 4, y - 3, Anchor.topRight);
            canvas.drawRegion(GameState.frameImages[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 1, x - 4, y + height + 3, Anchor.bottomLeft);
            canvas.drawRegion(GameState.frameImages[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 3, x + width + 4, y + height + 3, Anchor.bottomRight);
            canvas.drawImage(GameState.frameImages[1], x + width / 2, y - 4, Anchor.topCenter);
        }
    }

    /**
     * Same outlines and corners as drawFrame but with no background fill, so whatever is already
     * drawn inside stays visible.
     */
    public static void drawInsetFrame(int x, int y, int width, int height, Painter canvas)
    {
        canvas.setColor(0);
        canvas.drawRect(x - 2, y - 2, width + 3, height + 3);
        canvas.setColor(13948116);
        canvas.drawRect(x - 1, y - 1, width + 1, height + 1);
        canvas.setColor(5720393);
        canvas.drawRect(x, y, width - 1, height - 1);
        if (GameState.softKeys)
        {
            canvas.drawImage(GameState.frameImages[0], x - 4, y - 3, Anchor.topLeft);
            canvas.drawRegion(GameState.frameImages[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 2, x + width + 4, y - 3, Anchor.topRight);
            canvas.drawRegion(GameState.frameImages[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 1, x - 4, y + height + 3, Anchor.bottomLeft);
            canvas.drawRegion(GameState.frameImages[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 3, x + width + 4, y + height + 3, Anchor.bottomRight);
            canvas.drawImage(GameState.frameImages[1], x + width / 2, y - 4, Anchor.topCenter);
        }
    }

    /**
     * Plain fill in frameColor, the same color drawFrame uses for its background.
     */
    public static void fillBackground(int x, int y, int width, int height, Painter canvas)
    {
        canvas.setColor(frameColor);
        canvas.fillRect(x, y, width, height);
    }

    /**
     * Plain fill in panelColor.
     */
    public static void fillAltBackground(int x, int y, int width, int height, Painter canvas)
    {
        canvas.setColor(panelColor);
        canvas.fillRect(x, y, width, height);
    }

    /**
     * resetColors and clearColors both zero every color and the bar height; only setColors puts
     * the values back.
     */
    public static void resetColors()
    {
        frameColor = 0;
        panelColor = 0;
        shadowColor = 0;
        highlightColor = 0;
        textColor = 0;
        barHeight = 0;
    }

    public static void initStatics()
    {
        Startup.setup(1);
        setColors();
    }

    public static void clearColors()
    {
        frameColor = 0;
        panelColor = 0;
        shadowColor = 0;
        highlightColor = 0;
        textColor = 0;
        barHeight = 0;
    }

}
