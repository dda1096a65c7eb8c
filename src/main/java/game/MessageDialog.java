/*
 * Message box drawn near the bottom of the screen, with word-wrapped text, up to three positioned
 * buttons and an optional auto-close countdown. setContent must run before paint, because paint
 * reads the wrapped lines and box height that setContent computes. show fills the box with the OK
 * string and makes it the active screen. updateButtons counts the countdown down on each call and
 * closes the screen when it reaches 1.
 */
package game;

public final class MessageDialog extends MenuScreen
{
    private String[] lines;
    public boolean showIcon;
    public int closeCountdown;
    private int boxHeight;
    /**
     * Horizontal margin on each side; it drops to 10 on screens 176 pixels wide or narrower.
     */
    private int padding = 30;

    public MessageDialog()
    {
        if (GameState.screenWidth <= 176)
        {
            this.padding = 10;
        }
    }

    public final void show()
    {
        this.setContent(Strings.OK, null, null, null);
        GameState.activeScreen = this;
    }

    public final void setContent(String text, Button left, Button right, Button bottom)
    {
        // The wrap width leaves room for both margins plus 40 pixels; with padding 30 on a
        // 240-wide screen it is 240 - 100 = 140.
        this.lines = Fonts.main.wrapText(text, GameState.screenWidth - ((this.padding << 1) + 40));
        super.leftButton = left;
        super.rightButton = right;
        super.bottomButton = bottom;
        // Buttons sit 26 pixels above the bottom. With a right button, three slots sit at -115,
        // -35 and +45 from the middle; without one, the left and bottom buttons take -80 and +10.
        if (right != null)
        {
            super.rightButton.x = GameState.screenWidth / 2 - 35;
            super.rightButton.y = GameState.screenHeight - 26;
            if (left != null)
            {
                super.leftButton.x = GameState.screenWidth / 2 - 115;
                super.leftButton.y = GameState.screenHeight - 26;
            }

            if (bottom != null)
            {
                super.bottomButton.x = GameState.screenWidth / 2 + 45;
                super.bottomButton.y = GameState.screenHeight - 26;
            }
        }
        else
        {
            if (left != null)
            {
                super.leftButton.x = GameState.screenWidth / 2 - 80;
                super.leftButton.y = GameState.screenHeight - 26;
            }

            if (bottom != null)
            {
                super.bottomButton.x = GameState.screenWidth / 2 + 10;
                super.bottomButton.y = GameState.screenHeight - 26;
            }
        }

        this.showIcon = false;
        this.boxHeight = 80;
        // Fewer than five lines keep the fixed 80-pixel height; five or more grow the box to all
        // lines plus 20.
        if (this.lines.length >= 5)
        {
            this.boxHeight = this.lines.length * Fonts.main.getHeight() + 20;
        }

    }

    @Override
    public final void paint(Painter canvas)
    {
        // The box bottom sits 38 pixels above the screen bottom, leaving room for the button row.
        int y = GameState.screenHeight - this.boxHeight - 38;
        UiRenderer.drawFrame(this.padding, y, GameState.screenWidth - (this.padding << 1), this.boxHeight, canvas);
        // Centres the text block vertically in the box, nudged 2 pixels up.
        y += (this.boxHeight - this.lines.length * Fonts.main.getHeight()) / 2 - 2;
        if (this.showIcon)
        {
            // The icon pushes the text down 8 pixels and is drawn 12 pixels above the first line.
            y += 8;
            GameState.drawIcon(GameState.centerX, y - 12, canvas);
        }

        for (int i = 0; i < this.lines.length; ++i)
        {
            Fonts.main.drawString(canvas, this.lines[i], GameState.centerX, y, 2);
            y += Fonts.main.getHeight();
        }

        super.paint(canvas);
    }

    @Override
    public final void updateButtons()
    {
        // Starting from N, the screen closes on call N-1. For example, 3 becomes 2 and then 1, and
        // the close fires. A value of 1 never closes, because it drops to 0 before the check.
        if (this.closeCountdown > 0)
        {
            --this.closeCountdown;
            if (this.closeCountdown == 1)
            {
                GameState.closeScreen();
                this.closeCountdown = 0;
            }
        }

        super.updateButtons();
    }
}
