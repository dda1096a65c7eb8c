/*
 * Keeps the shared theme colours and bar height in static fields, set by initColors when the class
 * loads, and draws UI chrome from them. drawFrame fills with colorPanel and rings the fill with
 * three outlines; drawMessageBox calls it, and drawFrameBorder repeats its outline without the
 * fill. drawBar and drawButtons switch on GameCanvas.compact: full mode gives a black bar and bare
 * captions, compact mode gives plates and marks MenuBar.hotSpot. resetColors and clearColors zero
 * every value until initColors runs again.
 */
package game.ui;

/**
 * Shared colours, the bottom command bar, button chrome and framed panels.
 */
public final class UiRenderer {

    /**
     * Fill colour for drawFrame and fillPanel; zero after resetColors or clearColors, so panels
     * then fill black.
     */
    public static int colorPanel;
    public static int colorBorder;
    public static int colorBar;
    public static int colorHighlight;
    public static int colorWhite;
    /**
     * Height in px of the full-mode bar drawn by drawBar.
     */
    public static int barHeight;

    static {
        // Runs once on first use of the class, so the theme values are set before any draw method
        // reads them.
        Config.setMode(10);
        initStatics();
    }

    /** Assign the shared theme colours and bar height. */
    public static void initColors() {

        colorPanel = 0x642200;
        colorBorder = 0x923200;
        colorBar = 0x3C1400;
        colorHighlight = 0xE84F00;
        colorWhite = 0xFFFFFF;
        barHeight = 24;
    }

    /** Draw the three command buttons. In full mode only the captions are
     *  drawn (the right button may show an icon instead). In compact mode each
     *  button with a non-empty caption is drawn either as a placed button or as
     *  a background plate (highlighted when it is the hot spot) with its
     *  caption. */
    public static void drawButtons(GameGraphics g, Button left, Button middle, Button right) {
        // Compact mode uses the large font for captions and for the width test that decides
        // whether a slot is drawn.
        Fonts f = GameCanvas.compact ? Fonts.large : Fonts.body;
        int dy;
        int col;

        if (!GameCanvas.compact) {
            dy = 1;
            if (left != null) {
                // Full-mode captions sit 5 px below the bar top: with height 320 and buttonHeight
                // 24, y is 320 - 24 + 4 + 1 = 301.
                f.drawString(g, left.caption, 5, (GameCanvas.height - MenuBar.buttonHeight) + 4 + dy, 0);
            }
            if (middle != null) {
                f.drawString(g, middle.caption, GameCanvas.centerX, (GameCanvas.height - MenuBar.buttonHeight) + 4 + dy, 2);
            }
            if (right != null) {
                // A right button with an icon draws only the icon near the bottom-right corner,
                // not its caption.
                if (right.icon != null) {
                    g.drawImage(right.icon, GameCanvas.width - 5, GameCanvas.height - 11, 2 | 8);
                } else {
                    f.drawString(g, right.caption, GameCanvas.width - 5, (GameCanvas.height - MenuBar.buttonHeight) + 4 + dy, 1 | 0);
                }
            }
        } else {
            // This branch only runs in compact mode, so dy is 3 here and captions sit 7 px below
            // the bar top.
            dy = GameCanvas.compact ? 3 : 1;
            // Slot index 0, 1, 2 compared with MenuBar.hotSpot; it advances even past a null or
            // empty button so each slot keeps its index.
            col = 0;
            if (left != null) {
                // A caption of zero width draws nothing for the slot, not even the plate.
                if (f.width(left.caption) > 0) {
                    // A button already given a positive x and y, as DialogBox.open does, draws
                    // itself there; otherwise it gets the slot's plate.
                    if (left.x > 0 && left.y > 0) {
                        left.draw(g);
                    } else {
                        // Plates start at x 1, centerX - 35 and width - 71, 1 px below the bar
                        // top, with captions centred at 35, centerX and width - 35.
                        if (MenuBar.hotSpot == col) {
                            g.drawImage(Assets.selectedBg, 1, (GameCanvas.height - MenuBar.buttonHeight) + 1, 0);
                        } else {
                            g.drawImage(Assets.plainBg, 1, (GameCanvas.height - MenuBar.buttonHeight) + 1, 0);
                        }

                        f.drawString(g, left.caption, 35, (GameCanvas.height - MenuBar.buttonHeight) + 4 + dy, 2);
                    }
                }
            }
            col++;

            if (middle != null) {
                if (f.width(middle.caption) > 0) {
                    if (middle.x > 0 && middle.y > 0) {
                        middle.draw(g);
                    } else {
                        if (MenuBar.hotSpot == col) {
                            g.drawImage(Assets.selectedBg, GameCanvas.centerX - 35, (GameCanvas.height - MenuBar.buttonHeight) + 1, 0);
                        } else {
                            g.drawImage(Assets.plainBg, GameCanvas.centerX - 35, (GameCanvas.height - MenuBar.buttonHeight) + 1, 0);
                        }

                        f.drawString(g, middle.caption, GameCanvas.centerX, (GameCanvas.height - MenuBar.buttonHeight) + 4 + dy, 2);
                    }
                }
            }
            col++;

            if (right != null) {
                if (f.width(right.caption) > 0) {
                    if (right.x > 0 && right.y > 0) {
                        right.draw(g);
                    } else {
                        if (MenuBar.hotSpot == col) {
                            g.drawImage(Assets.selectedBg, GameCanvas.width - 71, (GameCanvas.height - MenuBar.buttonHeight) + 1, 0);
                        } else {
                            g.drawImage(Assets.plainBg, GameCanvas.width - 71, (GameCanvas.height - MenuBar.buttonHeight) + 1, 0);
                        }

                        f.drawString(g, right.caption, GameCanvas.width - 35, (GameCanvas.height - MenuBar.buttonHeight) + 4 + dy, 2);
                    }
                }
            }
        }
    }

    /** Fill the bottom command bar with a grey top line. Full mode only;
     *  compact mode draws nothing here. */
    public static void drawBar(GameGraphics g) {
        // With height 320 and barHeight 24 the black fill covers rows 296 to 320, one past the
        // bottom edge, and the grey line is row 297.
        if (!GameCanvas.compact) {
            g.setColor(0);
            g.fillRect(0, GameCanvas.height - barHeight, GameCanvas.width, barHeight + 1);
            g.setColor(0x888888);
            g.fillRect(0, GameCanvas.height - (barHeight - 1), GameCanvas.width, 1);
        }
    }

    /** Draw a single-row panel from 29x27 tiles of the panel sheet and its
     *  text clipped to the panel interior. <code>boxPart</code> selects the
     *  alternate tile row (81/135/108 instead of 0/54/27). */
    public static void drawPanelText(GameGraphics g, boolean boxPart, int x, int y,
            int width, int height, int textX, int textY, String text) {

        g.setColor(0);
        // Left cap at x, right cap at width - 29, one middle tile fixed at width - 58, then the
        // loop tiles from x + 29 in 29 px steps.
        if (boxPart) {
            g.drawImage(Assets.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawImage(Assets.panelSheet, 0, 135, 29, 27, 0, (x + width) - 29, y, 0);
            g.drawImage(Assets.panelSheet, 0, 108, 29, 27, 0, (x + width) - 58, y, 0);

            // The fixed tile covers the loop's gap: for width 150 the loop ends at x + 116 and the
            // fixed tile spans x + 92 to x + 121, where the right cap begins.
            for (int i = 0; i < (width - 58) / 29; i++) {
                g.drawImage(Assets.panelSheet, 0, 108, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }

        } else {
            // The default row uses sheet y 0, 54 and 27 in the same layout.
            g.drawImage(Assets.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawImage(Assets.panelSheet, 0, 54, 29, 27, 0, (x + width) - 29, y, 0);
            g.drawImage(Assets.panelSheet, 0, 27, 29, 27, 0, (x + width) - 58, y, 0);

            for (int i = 0; i < (width - 58) / 29; i++) {
                g.drawImage(Assets.panelSheet, 0, 27, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }

        }

        // The clip stays set after return, so the caller must reset it; for x 10, y 50, width 100,
        // height 27 it is 96 by 23 at 13, 51.
        g.setClip(x + 3, y + 1, width - 4, height - 4);
        Fonts.body.drawString(g, text, textX, textY, 0);
    }

    /** Same panel as {@code drawPanelText} but with the text drawn without a clip. */
    public static void drawPanel(GameGraphics g, boolean boxPart, int x, int y, int width, int textX, int textY,
            String text) {

        // Takes no height: every tile is 27 px tall, so the panel is always one row and the text
        // is not clipped.
        g.setColor(0);
        if (boxPart) {
            g.drawImage(Assets.panelSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawImage(Assets.panelSheet, 0, 135, 29, 27, 0, (x + width) - 29, y, 0);
            g.drawImage(Assets.panelSheet, 0, 108, 29, 27, 0, (x + width) - 58, y, 0);

            for (int i = 0; i < (width - 58) / 29; i++) {
                g.drawImage(Assets.panelSheet, 0, 108, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }

        } else {
            g.drawImage(Assets.panelSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawImage(Assets.panelSheet, 0, 54, 29, 27, 0, (x + width) - 29, y, 0);
            g.drawImage(Assets.panelSheet, 0, 27, 29, 27, 0, (x + width) - 58, y, 0);

            for (int i = 0; i < (width - 58) / 29; i++) {
                g.drawImage(Assets.panelSheet, 0, 27, 29, 27, 0, x + 29 + (i * 29), y, 0);
            }

        }

        Fonts.body.drawString(g, text, textX, textY, 0);
    }

    /**
     * Draw a framed panel and the {@code msg} lines centred horizontally in
     * it, starting near the top edge.
     */
    public static void drawMessageBox(GameGraphics g, int x, int y, int w, int h, String[] msg) {

        drawFrame(x, y, w, h, g);

        // The first line sits 20 px minus one line height below y; h only sizes the frame, so
        // extra lines are drawn below it.
        int textY = (y + 20) - Fonts.body.lineHeight();

        for (int i = 0; i < msg.length; i++) {
            Fonts.body.drawString(g, msg[i], x + w / 2, textY, 2);
            textY += Fonts.body.lineHeight();
        }
    }

    /** Filled panel with a three-line border; in compact mode also the corner
     *  decals and a centred top mark. */
    public static void drawFrame(int x, int y, int w, int h, GameGraphics g) {
        // Three outlines: black 2 px outside the fill, light grey 1 px outside, and a dark one on
        // the fill's own edge.
        g.setColor(colorPanel);
        g.fillRect(x, y, w, h);
        g.setColor(0x000000);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, w - 1, h - 1);

        // One corner image is drawn four times with a different transform code per corner, plus a
        // second image centred on the top edge.
        if (GameCanvas.compact) {
            g.drawImage(GameCanvas.uiImages[0], x - 4, y - 3, Palette.topLeft);
            g.drawImage(GameCanvas.uiImages[0], 0, 0, GameCanvas.cornerW, GameCanvas.cornerH, 2, x + w + 4, y - 3, Palette.topRight);
            g.drawImage(GameCanvas.uiImages[0], 0, 0, GameCanvas.cornerW, GameCanvas.cornerH, 1, x - 4, y + h + 3, Palette.bottomLeft);
            g.drawImage(GameCanvas.uiImages[0], 0, 0, GameCanvas.cornerW, GameCanvas.cornerH, 3, x + w + 4, y + h + 3, Palette.bottomRight);
            g.drawImage(GameCanvas.uiImages[1], x + w / 2, y - 4, Palette.panel);
        }
    }

    /** The border of {@code drawFrame} without the fill. */
    public static void drawFrameBorder(int x, int y, int w, int h, GameGraphics g) {
        // Must match the outline and decals of drawFrame so bordered and filled panels line up.
        g.setColor(0x000000);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
        g.setColor(0xD4D4D4);
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(0x574949);
        g.drawRect(x, y, w - 1, h - 1);
        if (GameCanvas.compact) {
            g.drawImage(GameCanvas.uiImages[0], x - 4, y - 3, Palette.topLeft);
            g.drawImage(GameCanvas.uiImages[0], 0, 0, GameCanvas.cornerW, GameCanvas.cornerH, 2, x + w + 4, y - 3, Palette.topRight);
            g.drawImage(GameCanvas.uiImages[0], 0, 0, GameCanvas.cornerW, GameCanvas.cornerH, 1, x - 4, y + h + 3, Palette.bottomLeft);
            g.drawImage(GameCanvas.uiImages[0], 0, 0, GameCanvas.cornerW, GameCanvas.cornerH, 3, x + w + 4, y + h + 3, Palette.bottomRight);
            g.drawImage(GameCanvas.uiImages[1], x + w / 2, y - 4, Palette.panel);
        }
    }

    /** Just the panel fill. */
    public static void fillPanel(int x, int y, int w, int h, GameGraphics g) {
        g.setColor(colorPanel);
        g.fillRect(x, y, w, h);
    }

    /** Fill in the border colour. */
    public static void fillHighlight(int x, int y, int w, int h, GameGraphics g) {
        g.setColor(colorBorder);
        g.fillRect(x, y, w, h);
    }

    /** Reset the theme values to zero. */
    public static void resetColors() {
        // Afterwards drawBar, with barHeight 0, only touches rows at and below the bottom edge.
        colorPanel = 0;
        colorBorder = 0;
        colorBar = 0;
        colorHighlight = 0;
        colorWhite = 0;
        barHeight = 0;
    }

    // Per-class static initialisation.
    public static void initStatics() {
        // Calling this again re-runs initColors and restores the theme after resetColors or
        // clearColors.
        Config.setMode(1);
        initColors();
    }

    /** Reset the theme values to zero. */
    public static void clearColors() {
        colorPanel = 0;
        colorBorder = 0;
        colorBar = 0;
        colorHighlight = 0;
        colorWhite = 0;
        barHeight = 0;
    }

}
