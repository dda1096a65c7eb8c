/*
 * Shows wrapped text in a panel above a row of up to three buttons. open wraps the text, places
 * the buttons and sizes the box. paint draws the panel, the centred lines and an optional cursor,
 * then lets MenuScreen draw the rest. updateButtons counts down autoCloseTicks and closes the
 * dialog when the count runs out. activate opens the dialog with Strings.message and no buttons,
 * and installs it as MainCanvas.activeMenu.
 */
package app.combat;

/**
 * MessageDialog - Notification/message popup dialog for MenuScreen system.
 */
public final class MessageDialog extends app.combat.MenuScreen {

    public int autoCloseTicks;
    public boolean iconVisible;

    private String[] lines;
    private int boxHeight;
    /**
     * Horizontal inset of the panel. It drops to 10 on screens 176 px wide or narrower.
     */
    private int margin = 30;

    public MessageDialog() {
        if (MainCanvas.screenWidth <= 176)
            this.margin = 10;
    }

    public final void activate() {
        String msg = Strings.message;
        open(msg, null, null, null);
        MainCanvas.activeMenu = this;
    }

    public final void open(String text, Button btnA, Button btnB, Button btnC) {
        // The wrap width is the screen width minus both margins and 40 more. On a 240 px screen
        // with margin 30, that gives 140.
        this.lines = Font.font.wrap(text, MainCanvas.screenWidth - ((this.margin << 1) + 40));
        this.buttonA = btnA;
        this.buttonB = btnB;
        this.buttonC = btnC;

        // With B present, B sits at centre-35 flanked by A at centre-115 and C at centre+45.
        // Without B, A moves to centre-80 and C to centre+10. Every button sits 26 px above the
        // bottom edge.
        if (this.buttonB != null) {
            this.buttonB.posX = MainCanvas.screenWidth / 2 - 35;
            this.buttonB.posY = MainCanvas.screenHeight - 26;
            if (btnA != null) {
                this.buttonA.posX = MainCanvas.screenWidth / 2 - 115;
                this.buttonA.posY = MainCanvas.screenHeight - 26;
            }
            if (btnC != null) {
                this.buttonC.posX = MainCanvas.screenWidth / 2 + 45;
                this.buttonC.posY = MainCanvas.screenHeight - 26;
            }
        } else {
            if (btnA != null) {
                this.buttonA.posX = MainCanvas.screenWidth / 2 - 80;
                this.buttonA.posY = MainCanvas.screenHeight - 26;
            }
            if (btnC != null) {
                this.buttonC.posX = MainCanvas.screenWidth / 2 + 10;
                this.buttonC.posY = MainCanvas.screenHeight - 26;
            }
        }
        this.iconVisible = false;
        // The box stays 80 px tall up to 4 lines. From 5 lines it grows to fit; for example, 6
        // lines of 12 px give 92.
        this.boxHeight = 80;
        if (this.lines.length >= 5)
            this.boxHeight = this.lines.length * Font.font.getHeight() + 20;
    }

    @Override
    public final void paint(GameGraphics g) {
        // The box's bottom edge ends 38 px above the screen bottom, leaving room for the button
        // row.
        int top = MainCanvas.screenHeight - this.boxHeight - 38;

        PanelRenderer.drawPanel(this.margin, top, MainCanvas.screenWidth - (this.margin << 1), this.boxHeight, g);

        // Centres the text block in the box, raised by 2. For example, box 80 with 3 lines of 12
        // px starts at top + 20 - 2 = top + 18.
        int y = top + (this.boxHeight - this.lines.length * Font.font.getHeight()) / 2 - 2;

        // The icon pushes the text down 8 px and draws the cursor 12 px above the first line.
        if (this.iconVisible) {
            y += 8;
            MainCanvas.drawCursor(MainCanvas.centerX, y - 12, g);
        }

        for (int i = 0; i < this.lines.length; i++) {
            Font.font.drawString(g, this.lines[i], MainCanvas.centerX, y, 2);
            y += Font.font.getHeight();
        }

        super.paint(g);
    }

    @Override
    public final void updateButtons() {
        // Counts down once per call and closes when the count reaches 1. A start of 5 closes on
        // the fourth call: 4, 3, 2, 1.
        if (this.autoCloseTicks > 0) {
            this.autoCloseTicks--;
            if (this.autoCloseTicks == 1) {
                MainCanvas.closeDialog();
                this.autoCloseTicks = 0;
            }
        }
        // MenuScreen's button handling runs on every call, even the one that closed the dialog.
        super.updateButtons();
    }
}
