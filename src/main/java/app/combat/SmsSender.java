package app.combat;

/**
 * Sends a text message through the phone, after the user confirms it.
 */
public final class SmsSender {
    public static void send(String text, String url, Button ok, Button cancel) {
        try {
            AppMain.midlet.platformRequest(url + "?body=" + text);
            ok.fire();
        } catch (Exception e) {
            cancel.fire();
        }
    }
}
