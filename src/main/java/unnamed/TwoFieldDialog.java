/*
 * Shows wrapped message text above two labeled one-line input fields stacked vertically, only one
 * of which takes keys at a time. setLabels sizes and places both fields and must run before show,
 * which clears the fields, wraps the text and makes this the active menu. Each tick updateButtons
 * picks the focused field from two keyDown entries or a pointer press, routes buttonC and updating
 * to it, and repositions the bottom buttons; handleKey sends keys to the same field.
 */
package unnamed;

public final class TwoFieldDialog extends MenuScreen implements ActionListener {

    private String[] lines;
    public Menu leftBox;
    public Menu rightBox;
    private int margin;
    /**
     * 0 selects leftBox, 1 selects rightBox.
     */
    private int focus;
    private int lineCount;
    /**
     * Width of the wider label, so both fields start at the same x past it.
     */
    private int labelWidth;

    public TwoFieldDialog() {
        this.leftBox = new Menu();
        this.rightBox = new Menu();
    }

    public final void setLabels(String leftLabel, String rightLabel) {
        this.labelWidth = Fonts.mainFont.stringWidth(leftLabel) > Fonts.mainFont.stringWidth(rightLabel) ? Fonts.mainFont.stringWidth(leftLabel) : Fonts.mainFont.stringWidth(rightLabel);
        this.margin = 40;
        this.focus = 0;
        if (GameCanvas.width <= 176) {
            this.margin = 10;
        }

        // Both fields start 10 px past margin plus label width and end margin + 10 px from the
        // right edge; the left field sits one softkey text height plus 7 px above the right one.
        this.leftBox.left = this.margin + this.labelWidth + 10;
        this.leftBox.top = GameCanvas.height - 2 * SoftkeyBar.softkeyTextY - 50;
        this.leftBox.width = GameCanvas.width - 2 * this.margin - this.labelWidth - 20;
        this.leftBox.height = SoftkeyBar.softkeyTextY + 2;
        this.leftBox.focused = true;
        this.leftBox.label = leftLabel;
        this.rightBox.left = this.margin + this.labelWidth + 10;
        this.rightBox.top = GameCanvas.height - SoftkeyBar.softkeyTextY - 43;
        this.rightBox.width = GameCanvas.width - 2 * this.margin - this.labelWidth - 20;
        this.rightBox.height = SoftkeyBar.softkeyTextY + 2;
        this.rightBox.label = rightLabel;
        super.buttonC = this.leftBox.button;
    }

    public final void show(String text, Button leftButton, Button middleButton, int leftCursor, int rightCursor) {
        this.leftBox.setText("");
        this.leftBox.setCursor(leftCursor);
        this.rightBox.setText("");
        this.rightBox.setCursor(rightCursor);
        // Wraps to the width minus three margins, narrower than the box paint draws, which spans
        // the width minus two.
        this.lines = Fonts.mainFont.wrap(text, GameCanvas.width - this.margin * 3);
        // lineCount sets how tall paint draws the box.
        this.lineCount = Fonts.mainFont.wrapLines(text, GameCanvas.width - this.margin * 3).size();
        super.buttonA = leftButton;
        super.buttonB = middleButton;
        GameState.activeMenu = this;
    }

    @Override
    public final void paint(GameGraphics g) {
        // The box grows upward 13 px per wrapped line from a base of 80; with 2 lines it is 106 px
        // tall with its top at height - 111 - softkeyHeight, so its bottom stays at height - 5 -
        // softkeyHeight.
        UiPanels.drawTooltipBox(g, this.margin, GameCanvas.height - 85 - SoftkeyBar.softkeyHeight - this.lineCount * 13, GameCanvas.width - (this.margin << 1), 80 + this.lineCount * 13, this.lines);
        // Each label starts labelWidth + 5 px left of its field and is followed by ": ".
        Fonts.mainFont.drawText(g, this.leftBox.label + ": ", this.leftBox.left - this.labelWidth - 5, this.leftBox.top + 5, 0);
        this.leftBox.draw(g);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        Fonts.mainFont.drawText(g, this.rightBox.label + ": ", this.rightBox.left - this.labelWidth - 5, this.rightBox.top + 5, 0);
        this.rightBox.draw(g);
        super.paint(g);
    }

    @Override
    public final void handleKey(int key) {
        if (this.focus == 0) {
            this.leftBox.handleKey(key);
        } else {
            this.rightBox.handleKey(key);
        }

        super.handleKey(key);
    }

    @Override
    public final void onAction(int action, Object data) {
    }

    @Override
    public final void updateButtons() {
        // keyDown[2] selects the left field and keyDown[8] the right; if both are down, the right
        // one wins.
        if (GameState.keyDown[2]) {
            this.focus = 0;
        }

        if (GameState.keyDown[8]) {
            this.focus = 1;
        }

        // Only the focused field is updated, and buttonC is rebound to its button every tick.
        if (this.focus == 0) {
            this.leftBox.focused = true;
            this.rightBox.focused = false;
            super.buttonC = this.leftBox.button;
            this.leftBox.update();
        } else {
            this.leftBox.focused = false;
            this.rightBox.focused = true;
            super.buttonC = this.rightBox.button;
            this.rightBox.update();
        }

        // A pointer press inside a field changes focus after this tick's focused-field update, so
        // the new field takes over on the next tick.
        if (GameCanvas.largeScreen && GameState.pointerPressed && GameState.pointerDown) {
            if (GameState.isPointerIn(this.leftBox.left, this.leftBox.top, this.leftBox.width, this.leftBox.height)) {
                this.focus = 0;
            }

            if (GameState.isPointerIn(this.rightBox.left, this.rightBox.top, this.rightBox.width, this.rightBox.height)) {
                this.focus = 1;
            }
        }

        // Same bottom-row positions as TextDialog, reapplied every tick since buttonC can switch
        // between fields.
        if (super.buttonA != null) {
            super.buttonA.left = GameCanvas.width / 2 - 160;
            super.buttonA.top = GameCanvas.height - 26;
        }

        if (super.buttonB != null) {
            super.buttonB.left = GameCanvas.width / 2 - 35;
            super.buttonB.top = GameCanvas.height - 26;
        }

        if (super.buttonC != null) {
            super.buttonC.left = GameCanvas.width / 2 + 88;
            super.buttonC.top = GameCanvas.height - 26;
        }

        super.updateButtons();
    }
}
