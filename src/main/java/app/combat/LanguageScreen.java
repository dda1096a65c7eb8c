package app.combat;

/**
 * The language choice: the screens show the chosen language from then on, and it is saved as
 * indLanguage so that the next start goes straight to the login in it.
 */
public final class LanguageScreen extends GameScreen implements ActionListener {
    public int selected;

    public LanguageScreen() {
        this.leftCommand = new Button(Strings.select, this, 8300, null);
    }

    @Override
    public final void handleMessage(int action, Object payload) {
        if(action == 8300) {
            // Saved first, then applied; the login screen is built after Strings.load so that it
            // takes the new language.
            RecordStorage.saveByte("indLanguage", this.selected);
            Strings.language = this.selected;
            Strings.load();
            // The channel manager is reset along with the strings.
            ChannelManager.resetInstance();
            MainCanvas.loginScreen = Assets.idle = new LoginScreen();
            MainCanvas.loginScreen.show();
        }
    }

    @Override
    public final void handleKeys() {
        if(MainCanvas.keyPressed[2]) {
            // Adding the length before subtracting keeps the index non-negative: from 0 with 3
            // languages, (0 + 3 - 1) % 3 = 2.
            this.selected = (this.selected + Strings.languages.length - 1) % Strings.languages.length;
        }
        if(MainCanvas.keyPressed[8]) {
            this.selected = (this.selected + 1) % Strings.languages.length;
        }
        super.handleKeys();
    }

    @Override
    public final void paint(GameGraphics g) {
        MainCanvas.paintBackground(g);
        Font.titleFont.drawString(g, Strings.title, MainCanvas.centerX, MainCanvas.centerY - 60, 2);
        for(int i = 0; i < Strings.languages.length; i++) {
            // Rows are 24 pixels apart, starting 30 above centre; the highlight is 120 wide and
            // centred.
            int y = MainCanvas.centerY - 30 + 24 * i;
            if(i == this.selected) {
                PanelRenderer.fillButton(MainCanvas.centerX - 60, y - 2, 120, 20, g);
            }
            Font.font.drawString(g, Strings.languages[i], MainCanvas.centerX, y, 2);
        }
        super.paint(g);
    }
}
