package game;

/** The login's input: account and password, kept while the client runs. */
public final class LoginForm
{
    public TextBoxScreen account = new TextBoxScreen();
    public TextBoxScreen password = new TextBoxScreen();

    public LoginForm()
    {
        password.setMode(2);
    }

    /** Starts a login: the password is typed again, and the login screen is shown. */
    public final void reset()
    {
        account.title = Strings.accountLabel;
        password.title = Strings.passwordLabel;
        password.setText("");
        GameState.languageScreen.show();
    }
}
