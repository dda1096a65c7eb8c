/*
 * Shows a message box above a one-line input field, with an OK button, an optional caller-supplied
 * middle button and the field's own button along the bottom row. The constructor lays out the
 * field and binds buttonC to it once; show fills in the text and buttons and makes this the active
 * menu, after which paint, handleKey and updateButtons hand work to the field before the
 * MenuScreen base.
 */
package unnamed;

public final class TextDialog extends MenuScreen {

    private String[] lines;
    public Menu body;
    private int margin;

    public TextDialog() {
        this.margin = 40;
        // Screens 176 px wide or narrower use a 10 px margin instead of 40.
        if (GameCanvas.width <= 176) {
            this.margin = 10;
        }

        this.body = new Menu();
        this.body.left = this.margin + 10;
        this.body.top = GameCanvas.height - SoftkeyBar.softkeyTextY - 43;
        this.body.width = GameCanvas.width - 2 * (this.margin + 10);
        this.body.height = SoftkeyBar.softkeyTextY + 2;
        this.body.focused = true;
        super.buttonC = this.body.button;
    }

    public final void show(String text, Button middleButton, int cursor) {
        try {
            this.body.setText("");
            this.body.setCursor(cursor);
            this.lines = Fonts.mainFont.wrap(text, GameCanvas.width - (this.margin << 1));
            super.buttonA = new Button(Strings.labelOk, GameCanvas.getListener(), 8882, null);
            // A non-null middle button here also hides NoticeBar while this dialog is the active
            // menu.
            super.buttonB = middleButton;
            if (super.buttonA != null) {
                // Buttons sit 26 px above the bottom at center - 160, center - 35 and center + 88;
                // on a 480 px screen that is x 80, 205 and 328.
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

            GameState.activeMenu = this;
        } catch (Exception e) {
            // A failure is printed, and if it comes before the last step the previous active menu
            // stays in place.
            e.printStackTrace();
        }

    }

    @Override
    public final void paint(GameGraphics g) {
        UiPanels.drawTooltipBox(g, this.margin, GameCanvas.height - 77 - SoftkeyBar.softkeyHeight, GameCanvas.width - (this.margin << 1), 69, this.lines);
        this.body.draw(g);
        super.paint(g);
    }

    @Override
    public final void handleKey(int key) {
        this.body.handleKey(key);
        super.handleKey(key);
    }

    @Override
    public final void updateButtons() {
        this.body.update();
        super.updateButtons();
    }

}
