package game.ui;

/**
 * A modal dialog: word-wrapped text framed in a bordered panel above up to
 * three buttons.
 *
 * The panel's bottom edge sits 38 px above the bottom of the screen and its
 * left/right edges <code>margin</code> px from each side. Its height is 80 px,
 * or <code>lineHeight() * lines + 20</code> when the text wraps to five or more
 * lines. The text block is centred vertically in the panel; an icon is drawn
 * above it when <code>hasIcon</code> is set.
 */
public final class DialogBox extends ButtonScreen {

    private String[] lines;
    public boolean hasIcon;
    public int closeCountdown;

    /** Panel height in px: 80, or taller when the text has five or more lines. */
    private int lineHeight;
    /** Horizontal inset of the panel; 10 px on screens up to 176 px wide. */
    private int margin = 30;

    public DialogBox() {
        // Narrow screens get a 10 px inset to leave more room for text. At 176 px wide the text
        // area is 176 - 20 - 40 = 116 px, against 76 px with the default 30 px inset.
        if (GameCanvas.width <= 176) {
            margin = 10;
        }
    }

    /** Open the dialog with the default text and no buttons, and register it on the canvas. */
    public final void show() {
        open(Node.Q, (Button) null, (Button) null, (Button) null);
        // The dialog is registered on the canvas only after open() has sized it, so it is never
        // reachable with stale lines.
        GameCanvas.dialog = this;
    }

    /**
     * Wrap <code>str</code> to <code>width - (margin<<1) - 40</code> px and
     * place the supplied buttons on the row 26 px above the bottom edge. The
     * positions depend on whether the middle button is present. Clears
     * <code>hasIcon</code> and sizes the panel to the wrapped text.
     */
    public final void open(String str, Button leftB, Button rightB, Button backB) {
        int textArea = GameCanvas.width - (margin << 1) - 40;
        lines = Fonts.body.wrap(str, textArea);
        leftButton = leftB;
        rightButton = rightB;
        backButton = backB;
        // With the middle button, the three slots sit 80 px apart at centre -115, -35 and +45.
        // Without it, the two remaining slots sit at -80 and +10.
        if (rightButton != null) {
            rightButton.x = GameCanvas.width / 2 - 35;
            rightButton.y = GameCanvas.height - 26;
            if (leftButton != null) {
                leftButton.x = GameCanvas.width / 2 - 115;
                leftButton.y = GameCanvas.height - 26;
            }
            if (backButton != null) {
                backButton.x = GameCanvas.width / 2 + 45;
                backButton.y = GameCanvas.height - 26;
            }
        } else {
            if (leftButton != null) {
                leftButton.x = GameCanvas.width / 2 - 80;
                leftButton.y = GameCanvas.height - 26;
            }
            if (backButton != null) {
                backButton.x = GameCanvas.width / 2 + 10;
                backButton.y = GameCanvas.height - 26;
            }
        }
        hasIcon = false;
        lineHeight = 80;
        // Below five lines the height stays 80 px whatever the line height. For example, five
        // lines of 14 px give 5 * 14 + 20 = 90 px.
        if (lines.length >= 5) {
            lineHeight = lines.length * Fonts.body.lineHeight() + 20;
        }
    }

    @Override
    public final void render(GameGraphics g) {
        // The panel bottom sits 38 px above the screen bottom, which keeps it clear of the button
        // row at height - 26.
        int topY = GameCanvas.height - lineHeight - 38;
        UiRenderer.drawFrame(margin, topY, GameCanvas.width - (margin << 1), lineHeight, g);
        // Text block centred vertically in the panel.
        int textY = topY + (lineHeight - lines.length * Fonts.body.lineHeight()) / 2 - 2;
        if (hasIcon) {
            // The icon pushes the text down 8 px and is drawn 12 px above the first line.
            textY += 8;
            GameCanvas.drawCursor(GameCanvas.centerX, textY - 12, g);
        }
        for (int i = 0; i < lines.length; i++) {
            Fonts.body.drawString(g, lines[i], GameCanvas.centerX, textY, 2);
            textY += Fonts.body.lineHeight();
        }
        super.render(g);
    }

    @Override
    public final void updateButtons() {
        // The dialog closes on the tick the countdown drops to 1, so a start of n closes after n -
        // 1 updates.
        if (closeCountdown > 0) {
            closeCountdown--;
            if (closeCountdown == 1) {
                GameCanvas.closeDialog();
                closeCountdown = 0;
            }
        }
        // Buttons still update on the tick that closes the dialog.
        super.updateButtons();
    }
}
