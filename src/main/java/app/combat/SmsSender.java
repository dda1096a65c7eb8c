package app.combat;

/**
 * No text message goes out (no paid send in this build): the cancel button fires, as for a failed
 * send.
 */
public final class SmsSender {
    public static void send(String text, String url, Button ok, Button cancel) {
        cancel.fire();
    }
}
