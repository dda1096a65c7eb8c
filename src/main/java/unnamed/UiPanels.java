/*
 * Static drawing helpers for the UI chrome: softkey labels in the bottom bar, tiled buttons from
 * Assets.buttonSheet, and framed panels. The colour fields they use are filled by initColors when
 * the class loads and zeroed by resetColors or clearStatics. drawSlots renders the left, centre
 * and right softkey labels as plain text in key mode, or as image-backed buttons in touch mode.
 * drawBottomBar paints the key-mode strip behind those labels. The button methods build any width
 * from caps and repeated middle tiles, and the panel methods draw a triple outline with optional
 * touch-mode corners.
 */
package unnamed;

public final class UiPanels {
    public static int panelColor;
    public static int highlightColor;
    public static int outlineColor;
    public static int accentColor;
    public static int textColor;
    /**
     * barHeight sets the height of the strip that drawBottomBar paints at the bottom of the
     * screen.
     */
    public static int barHeight;

    public static void initColors() {
        UiPanels.panelColor = 6562304;
        UiPanels.highlightColor = 9581056;
        UiPanels.outlineColor = 3937280;
        UiPanels.accentColor = 15224576;
        UiPanels.textColor = 16777215;
        UiPanels.barHeight = 24;
    }

    public static void drawSlots(final GameGraphics g, final Button leftButton, final Button centerButton, final Button rightButton) {
        // Touch mode uses the larger font and drops the baseline by 3 pixels; key mode uses the
        // default font and drops it by 1.
        final Fonts font = GameState.touchMode ? Fonts.largeFont : Fonts.font;
        final int yOffset = GameState.touchMode ? 3 : 1;
        // Key-mode labels sit softkeyHeight - 4 - yOffset above the screen bottom, at x 5, at
        // centerX and 5 pixels from the right edge.
        if (!GameState.touchMode) {
            if (leftButton != null) {
                font.drawText(g, leftButton.label, 5, GameState.screenHeight - SoftkeyBar.softkeyHeight + 4 + yOffset, 0);
            }
            if (centerButton != null) {
                font.drawText(g, centerButton.label, GameState.centerX, GameState.screenHeight - SoftkeyBar.softkeyHeight + 4 + yOffset, 2);
            }
            if (rightButton != null) {
                // An icon replaces the right label, and the method returns because nothing follows
                // it.
                if (rightButton.icon != null) {
                    g.drawIcon(rightButton.icon, GameState.screenWidth - 5, GameState.screenHeight - 11, 10);
                    return;
                }
                font.drawText(g, rightButton.label, GameState.screenWidth - 5, GameState.screenHeight - SoftkeyBar.softkeyHeight + 4 + yOffset, 1);
            }
        }
        else {
            // In touch mode a slot is drawn only when its label has non-zero width, so an empty
            // label hides the whole slot.
            if (leftButton != null && font.stringWidth(leftButton.label) > 0) {
                // A button with positive left and top draws itself at its own place; otherwise the
                // slot image and label go at fixed positions.
                if (leftButton.left > 0 && leftButton.top > 0) {
                    leftButton.draw(g);
                }
                else {
                    // pressedSoftkey 0, 1 and 2 select the pressed image for the left, centre and
                    // right slot.
                    if (SoftkeyBar.pressedSoftkey == 0) {
                        g.drawImage(Assets.iconPressed, 1, GameState.screenHeight - SoftkeyBar.softkeyHeight + 1, 0);
                    }
                    else {
                        g.drawImage(Assets.iconNormal, 1, GameState.screenHeight - SoftkeyBar.softkeyHeight + 1, 0);
                    }
                    // Each slot image starts about 34 to 36 pixels left of its label's x: x 1
                    // against 35, centerX-35 against centerX, and screenWidth-71 against
                    // screenWidth-35.
                    font.drawText(g, leftButton.label, 35, GameState.screenHeight - SoftkeyBar.softkeyHeight + 4 + yOffset, 2);
                }
            }
            if (centerButton != null && font.stringWidth(centerButton.label) > 0) {
                if (centerButton.left > 0 && centerButton.top > 0) {
                    centerButton.draw(g);
                }
                else {
                    if (SoftkeyBar.pressedSoftkey == 1) {
                        g.drawImage(Assets.iconPressed, GameState.centerX - 35, GameState.screenHeight - SoftkeyBar.softkeyHeight + 1, 0);
                    }
                    else {
                        g.drawImage(Assets.iconNormal, GameState.centerX - 35, GameState.screenHeight - SoftkeyBar.softkeyHeight + 1, 0);
                    }
                    font.drawText(g, centerButton.label, GameState.centerX, GameState.screenHeight - SoftkeyBar.softkeyHeight + 4 + yOffset, 2);
                }
            }
            if (rightButton != null && font.stringWidth(rightButton.label) > 0) {
                if (rightButton.left > 0 && rightButton.top > 0) {
                    rightButton.draw(g);
                    // Returning here skips nothing, because the right slot is drawn last.
                    return;
                }
                if (SoftkeyBar.pressedSoftkey == 2) {
                    g.drawImage(Assets.iconPressed, GameState.screenWidth - 71, GameState.screenHeight - SoftkeyBar.softkeyHeight + 1, 0);
                }
                else {
                    g.drawImage(Assets.iconNormal, GameState.screenWidth - 71, GameState.screenHeight - SoftkeyBar.softkeyHeight + 1, 0);
                }
                font.drawText(g, rightButton.label, GameState.screenWidth - 35, GameState.screenHeight - SoftkeyBar.softkeyHeight + 4 + yOffset, 2);
            }
        }
    }

    /**
     * Key mode paints a black strip barHeight + 1 rows tall at the screen bottom, then a one-pixel
     * line of 8947848 one row below the strip's top. Touch mode paints nothing here.
     */
    public static void drawBottomBar(final GameGraphics g) {
        if (!GameState.touchMode) {
            g.setColor(0);
            g.fillRect(0, GameState.screenHeight - UiPanels.barHeight, GameState.screenWidth, UiPanels.barHeight + 1);
            g.setColor(8947848);
            g.fillRect(0, GameState.screenHeight - (UiPanels.barHeight - 1), GameState.screenWidth, 1);
        }
    }

    public static void drawButton(final GameGraphics g, final boolean selected, final int x, final int y, final int width, final int height, final int textX, final int textY, final String text) {
        g.setColor(0);
        if (selected) {
            // Tiles are 29-by-27 regions of buttonSheet: rows 0, 27 and 54 hold the normal left
            // cap, middle and right cap, and rows 81, 108 and 135 hold the selected ones.
            g.drawRegion(Assets.buttonSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            // (width-58)/29 middle tiles are laid from x+29 in steps of 29, and one more middle
            // tile is pinned at x+width-58 so widths that are not multiples of 29 leave no gap.
            // For width 100, one loop tile covers x+29 to x+58, the pinned tile starts at x+42 and
            // the right cap at x+71. Widths under 58 get no loop tiles, and the caps overlap.
            for (int slot = 0; slot < (width - 58) / 29; ++slot) {
                g.drawRegion(Assets.buttonSheet, 0, 108, 29, 27, 0, x + 29 + slot * 29, y, 0);
            }
        }
        else {
            g.drawRegion(Assets.buttonSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (int slot = 0; slot < (width - 58) / 29; ++slot) {
                g.drawRegion(Assets.buttonSheet, 0, 27, 29, 27, 0, x + 29 + slot * 29, y, 0);
            }
        }
        // The clip limits the text to the button's inner area and stays set after return, so the
        // caller has to reset it before drawing elsewhere.
        g.setClip(x + 3, y + 1, width - 4, height - 4);
        Fonts.font.drawText(g, text, textX, textY, 0);
    }

    /**
     * Uses the same tiling as drawButton but takes no height and sets no clip, so the text is not
     * cut at the button's edge.
     */
    public static void drawSmallButton(final GameGraphics g, final boolean selected, final int x, final int y, final int width, final int textX, final int textY, final String text) {
        g.setColor(0);
        if (selected) {
            g.drawRegion(Assets.buttonSheet, 0, 81, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 135, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 108, 29, 27, 0, x + width - 58, y, 0);
            for (int slot = 0; slot < (width - 58) / 29; ++slot) {
                g.drawRegion(Assets.buttonSheet, 0, 108, 29, 27, 0, x + 29 + slot * 29, y, 0);
            }
        }
        else {
            g.drawRegion(Assets.buttonSheet, 0, 0, 29, 27, 0, x, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 54, 29, 27, 0, x + width - 29, y, 0);
            g.drawRegion(Assets.buttonSheet, 0, 27, 29, 27, 0, x + width - 58, y, 0);
            for (int slot = 0; slot < (width - 58) / 29; ++slot) {
                g.drawRegion(Assets.buttonSheet, 0, 27, 29, 27, 0, x + 29 + slot * 29, y, 0);
            }
        }
        Fonts.font.drawText(g, text, textX, textY, 0);
    }

    /**
     * The first line's top lands at y + 20 minus the font height, and each later line goes one
     * font height lower at the box's middle x. The box keeps the given height whatever the number
     * of lines.
     */
    public static void drawTooltipBox(final GameGraphics g, final int x, final int y, final int width, final int height, final String[] lines) {
        drawPanel(x, y, width, height, g);
        int lineY = y + 20 - Fonts.font.getHeight();
        for (int i = 0; i < lines.length; ++i) {
            Fonts.font.drawText(g, lines[i], x + width / 2, lineY, 2);
            lineY += Fonts.font.getHeight();
        }
    }

    /**
     * The fill comes first so the three outlines drawn after it, at 2, 1 and 0 pixels outside the
     * panel edge, stay visible.
     */
    public static void drawPanel(final int x, final int y, final int width, final int height, final GameGraphics g) {
        g.setColor(UiPanels.panelColor);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x - 2, y - 2, width + 3, height + 3);
        g.setColor(13948116);
        g.drawRect(x - 1, y - 1, width + 1, height + 1);
        g.setColor(5720393);
        g.drawRect(x, y, width - 1, height - 1);
        // Touch mode also draws the same region of images[0] at all four corners, using transform
        // codes 2, 1 and 3 for the three copies, plus images[1] at the top centre.
        if (GameState.touchMode) {
            g.drawImage(GameState.images[0], x - 4, y - 3, 20);
            g.drawRegion(GameState.images[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 2, x + width + 4, y - 3, Palette.topRightColor);
            g.drawRegion(GameState.images[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 1, x - 4, y + height + 3, Palette.bottomLeftColor);
            g.drawRegion(GameState.images[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 3, x + width + 4, y + height + 3, Palette.bottomRightColor);
            g.drawImage(GameState.images[1], x + width / 2, y - 4, Palette.iconColor);
        }
    }

    /**
     * Same outlines and corners as drawPanel but without the fill, so whatever is already drawn
     * inside shows through.
     */
    public static void drawHighlightPanel(final int x, final int y, final int width, final int height, final GameGraphics g) {
        g.setColor(0);
        g.drawRect(x - 2, y - 2, width + 3, height + 3);
        g.setColor(13948116);
        g.drawRect(x - 1, y - 1, width + 1, height + 1);
        g.setColor(5720393);
        g.drawRect(x, y, width - 1, height - 1);
        if (GameState.touchMode) {
            g.drawImage(GameState.images[0], x - 4, y - 3, 20);
            g.drawRegion(GameState.images[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 2, x + width + 4, y - 3, Palette.topRightColor);
            g.drawRegion(GameState.images[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 1, x - 4, y + height + 3, Palette.bottomLeftColor);
            g.drawRegion(GameState.images[0], 0, 0, GameState.cornerWidth, GameState.cornerHeight, 3, x + width + 4, y + height + 3, Palette.bottomRightColor);
            g.drawImage(GameState.images[1], x + width / 2, y - 4, Palette.iconColor);
        }
    }

    /**
     * Plain fill in panelColor with no outline.
     */
    public static void fillPanel(final int x, final int y, final int width, final int height, final GameGraphics g) {
        g.setColor(UiPanels.panelColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Plain fill in highlightColor with no outline.
     */
    public static void fillAltPanel(final int x, final int y, final int width, final int height, final GameGraphics g) {
        g.setColor(UiPanels.highlightColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * After this or clearStatics, drawing uses colour 0 and a zero-height bar until initColors
     * runs again.
     */
    public static void resetColors() {
        UiPanels.panelColor = 0;
        UiPanels.highlightColor = 0;
        UiPanels.outlineColor = 0;
        UiPanels.accentColor = 0;
        UiPanels.textColor = 0;
        UiPanels.barHeight = 0;
    }

    public static void initClass() {
        GameSettings.setLevel(1);
        initColors();
    }

    public static void clearStatics() {
        UiPanels.panelColor = 0;
        UiPanels.highlightColor = 0;
        UiPanels.outlineColor = 0;
        UiPanels.accentColor = 0;
        UiPanels.textColor = 0;
        UiPanels.barHeight = 0;
    }

    static {
        // Loading the class registers id 10 and runs initClass, which fills in the colours.
        Static.regClass(10);
        initClass();
    }
}
