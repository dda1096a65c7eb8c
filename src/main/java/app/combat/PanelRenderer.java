/*
 * Draws shared UI chrome: the bottom action bar with up to three soft-key buttons, the soft-key
 * strip, framed panels tiled from Assets.panelSheet, and outlined filled panels. Colours and the
 * bar height are static fields read at draw time, so a change to them shows on the next draw.
 * Several methods branch on MainCanvas.touchScreen: touch screens get button backgrounds and
 * corner images from MainCanvas.panelImages, and other screens get plain text labels and outlines
 * only.
 */
package app.combat;

/**
 * PanelRenderer - UI panel drawing utilities.
 *
 * Handles drawing of panels, buttons, frames with theme colors.
 */
public final class PanelRenderer {

    /**
     * Filled by initColors when the class loads; resetColors and staticReset set them back to 0.
     */
    public static int panelColor;
    public static int buttonColor;
    public static int shadowColor;
    public static int accentColor;
    public static int whiteColor;
    /**
     * The height used by drawSoftKeyBar. At 0 it leaves a one-row black fill at the very bottom.
     */
    public static int softKeyBarHeight;

    static {
        // Runs once on first use: mode 10 is set first, then staticInit sets mode 1 and fills the
        // colours.
        Settings.setMode(10);
        staticInit();
    }

    public static void initColors() {
        panelColor = 0x642200;      // Dark brown
        buttonColor = 0x923200;     // Brown
        shadowColor = 0x3C1400;     // Darker brown shadow
        accentColor = 0xE84F00;     // Orange accent
        whiteColor = 0xFFFFFF;
        softKeyBarHeight = 24;
    }

    /**
     * Fills the three soft-key slots (left, centre, right). Touch screens use the small font with
     * a 3 px label drop, and others use the normal font with a 1 px drop. The label baseline is
     * screenHeight - menuHeight + 4 + drop.
     */
    public static void drawActionBar(GameGraphics g, Button btnLeft, Button btnCenter, Button btnRight) {
        Font font = MainCanvas.touchScreen ? Font.smallFont : Font.font;
        int vOffset = MainCanvas.touchScreen ? 3 : 1;

        // Without touch, captions go at x 5, at centreX and at screenWidth - 5, and no backgrounds
        // are drawn.
        if (!MainCanvas.touchScreen) {
            // Non-touch: draw text labels at bottom
            if (btnLeft != null)
                font.drawString(g, btnLeft.caption, 5, MainCanvas.screenHeight - GameScreen.menuHeight + 4 + vOffset, 0);
            if (btnCenter != null)
                font.drawString(g, btnCenter.caption, MainCanvas.centerX, MainCanvas.screenHeight - GameScreen.menuHeight + 4 + vOffset, 2);
            if (btnRight != null) {
                // An icon on the right button replaces its caption. The icon is drawn 11 px above
                // the bottom edge.
                if (btnRight.icon != null) {
                    g.drawImage(btnRight.icon, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 11, 10);
                } else {
                    font.drawString(g, btnRight.caption, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - GameScreen.menuHeight + 4 + vOffset, 1);
                }
            }
            return;
        }

        // Touch mode: draw button backgrounds
        if (btnLeft != null && font.stringWidth(btnLeft.caption) > 0) {
            // This is reached only when the caption has non-zero width, so an empty caption leaves
            // the slot blank. A button with both posX and posY above 0 draws itself. Otherwise a 1
            // px-inset background goes at x 1, highlighted when hoverSlot is 0, and the caption is
            // centred at x 35.
            if (btnLeft.posX > 0 && btnLeft.posY > 0) {
                btnLeft.draw(g);
            } else {
                if (GameScreen.hoverSlot == 0)
                    g.drawImage(Assets.highlightIcon, 1, MainCanvas.screenHeight - GameScreen.menuHeight + 1, 0);
                else
                    g.drawImage(Assets.plainIcon, 1, MainCanvas.screenHeight - GameScreen.menuHeight + 1, 0);
                font.drawString(g, btnLeft.caption, 35, MainCanvas.screenHeight - GameScreen.menuHeight + 4 + vOffset, 2);
            }
        }

        // Same as the left slot: background at centreX - 35, highlighted at hoverSlot 1, caption
        // at centreX.
        if (btnCenter != null && font.stringWidth(btnCenter.caption) > 0) {
            if (btnCenter.posX > 0 && btnCenter.posY > 0) {
                btnCenter.draw(g);
            } else {
                if (GameScreen.hoverSlot == 1)
                    g.drawImage(Assets.highlightIcon, MainCanvas.centerX - 35, MainCanvas.screenHeight - GameScreen.menuHeight + 1, 0);
                else
                    g.drawImage(Assets.plainIcon, MainCanvas.centerX - 35, MainCanvas.screenHeight - GameScreen.menuHeight + 1, 0);
                font.drawString(g, btnCenter.caption, MainCanvas.centerX, MainCanvas.screenHeight - GameScreen.menuHeight + 4 + vOffset, 2);
            }
        }

        // Same as the left slot: background at screenWidth - 71, highlighted at hoverSlot 2,
        // caption at screenWidth - 35.
        if (btnRight != null && font.stringWidth(btnRight.caption) > 0) {
            if (btnRight.posX > 0 && btnRight.posY > 0) {
                btnRight.draw(g);
            } else {
                if (GameScreen.hoverSlot == 2)
                    g.drawImage(Assets.highlightIcon, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - GameScreen.menuHeight + 1, 0);
                else
                    g.drawImage(Assets.plainIcon, MainCanvas.screenWidth - 71, MainCanvas.screenHeight - GameScreen.menuHeight + 1, 0);
                font.drawString(g, btnRight.caption, MainCanvas.screenWidth - 35, MainCanvas.screenHeight - GameScreen.menuHeight + 4 + vOffset, 2);
            }
        }
    }

    /**
     * Only drawn without touch: a black strip softKeyBarHeight + 1 tall at the bottom, with a 1 px
     * grey line one row below its top.
     */
    public static void drawSoftKeyBar(GameGraphics g) {
        if (!MainCanvas.touchScreen) {
            g.setColor(0);
            g.fillRect(0, MainCanvas.screenHeight - softKeyBarHeight, MainCanvas.screenWidth, softKeyBarHeight + 1);
            g.setColor(0x888888);
            g.fillRect(0, MainCanvas.screenHeight - (softKeyBarHeight - 1), MainCanvas.screenWidth, 1);
        }
    }

    /**
     * Builds a header row from 29x27 sheet tiles. Source rows 0, 27 and 54 hold the left cap,
     * middle and right cap; rows 81, 108 and 135 hold the highlighted set. (width-58)/29 middle
     * tiles follow the left cap, and one more middle tile at width-58 covers the remainder. For
     * width 130: caps at x and x+101, middles at x+29, x+58 and x+72. Widths under 58 draw no loop
     * tiles, and the caps overlap.
     */
    public static void drawFramedPanel(GameGraphics g, boolean highlighted, int x, int y, int width, int height, int textX, int textY, String title) {
        g.setColor(0);
        if (highlighted) {
            g.drawRegion(Assets.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            for (int i = 0; i < (width - 58) / 29; i++)
                g.drawRegion(Assets.panelSheet, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
        } else {
            g.drawRegion(Assets.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (int i = 0; i < (width - 58) / 29; i++)
                g.drawRegion(Assets.panelSheet, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
        }
        // Limits the title to the panel interior. The clip is left in place on return, so the
        // caller must reset it before further drawing.
        g.setClip(x + 3, y + 1, width - 4, height - 4);
        Font.font.drawString(g, title, textX, textY, 0);
    }

    /**
     * Draws the same tiled header as drawFramedPanel but takes no height and sets no clip, so the
     * title can draw past the tiles.
     */
    public static void drawFramedLabel(GameGraphics g, boolean highlighted, int x, int y, int width, int textX, int textY, String title) {
        g.setColor(0);
        if (highlighted) {
            g.drawRegion(Assets.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            for (int i = 0; i < (width - 58) / 29; i++)
                g.drawRegion(Assets.panelSheet, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
        } else {
            g.drawRegion(Assets.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.panelSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (int i = 0; i < (width - 58) / 29; i++)
                g.drawRegion(Assets.panelSheet, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
        }
        Font.font.drawString(g, title, textX, textY, 0);
    }

    /**
     * Lines are centred on x + width/2. The first line starts at y + 20 minus one line height;
     * with 12 px lines, that is y + 8.
     */
    public static void drawTitledBox(GameGraphics g, int x, int y, int width, int height, String[] lines) {
        drawPanel(x, y, width, height, g);
        int lineY = y + 20 - Font.font.getHeight();
        for (int i = 0; i < lines.length; i++) {
            Font.font.drawString(g, lines[i], x + width / 2, lineY, 2);
            lineY += Font.font.getHeight();
        }
    }

    /**
     * Fills with panelColor, then draws three nested outlines: black 2 px out, light grey 1 px
     * out, and dark on the edge itself. For example, the black one spans x-2 through x+width+1. On
     * touch screens, panelImages[0] goes on each corner with transforms 2, 1 and 3 for the other
     * three corners, and panelImages[1] is centred on the top edge.
     */
    public static void drawPanel(int x, int y, int width, int height, GameGraphics g) {
        g.setColor(panelColor);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x - 2, y - 2, width + 3, height + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, width + 1, height + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, width - 1, height - 1);
        if (MainCanvas.touchScreen) {
            g.drawImage(MainCanvas.panelImages[0], x - 4, y - 3, 20);
            g.drawRegion(MainCanvas.panelImages[0], 0, 0, MainCanvas.cornerW, MainCanvas.cornerH, 2, x + width + 4, y - 3, UiIcons.topRightFrame);
            g.drawRegion(MainCanvas.panelImages[0], 0, 0, MainCanvas.cornerW, MainCanvas.cornerH, 1, x - 4, y + height + 3, UiIcons.bottomLeftFrame);
            g.drawRegion(MainCanvas.panelImages[0], 0, 0, MainCanvas.cornerW, MainCanvas.cornerH, 3, x + width + 4, y + height + 3, UiIcons.bottomRightFrame);
            g.drawImage(MainCanvas.panelImages[1], x + width / 2, y - 4, UiIcons.titleFrame);
        }
    }

    /**
     * Same outlines and corner art as drawPanel, but with no fill, so whatever lies inside stays
     * visible.
     */
    public static void drawFrame(int x, int y, int width, int height, GameGraphics g) {
        g.setColor(0);
        g.drawRect(x - 2, y - 2, width + 3, height + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, width + 1, height + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, width - 1, height - 1);
        if (MainCanvas.touchScreen) {
            g.drawImage(MainCanvas.panelImages[0], x - 4, y - 3, 20);
            g.drawRegion(MainCanvas.panelImages[0], 0, 0, MainCanvas.cornerW, MainCanvas.cornerH, 2, x + width + 4, y - 3, UiIcons.topRightFrame);
            g.drawRegion(MainCanvas.panelImages[0], 0, 0, MainCanvas.cornerW, MainCanvas.cornerH, 1, x - 4, y + height + 3, UiIcons.bottomLeftFrame);
            g.drawRegion(MainCanvas.panelImages[0], 0, 0, MainCanvas.cornerW, MainCanvas.cornerH, 3, x + width + 4, y + height + 3, UiIcons.bottomRightFrame);
            g.drawImage(MainCanvas.panelImages[1], x + width / 2, y - 4, UiIcons.titleFrame);
        }
    }

    public static void fillPanel(int x, int y, int width, int height, GameGraphics g) {
        g.setColor(panelColor);
        g.fillRect(x, y, width, height);
    }

    public static void fillButton(int x, int y, int width, int height, GameGraphics g) {
        g.setColor(buttonColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Same effect as staticReset.
     */
    public static void resetColors() {
        panelColor = 0;
        buttonColor = 0;
        shadowColor = 0;
        accentColor = 0;
        whiteColor = 0;
        softKeyBarHeight = 0;
    }

    /**
     * Reached from class loading. It sets mode 1, then fills the colour fields.
     */
    public static void staticInit() {
        Settings.setMode(1);
        initColors();
    }

    public static void staticReset() {
        panelColor = 0;
        buttonColor = 0;
        shadowColor = 0;
        accentColor = 0;
        whiteColor = 0;
        softKeyBarHeight = 0;
    }
}
