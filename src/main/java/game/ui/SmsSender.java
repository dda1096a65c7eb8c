package game.ui;

/**
 * No text message goes out (no paid send in this build): the cancel button fires, as for a failed
 * send.
 */
public final class SmsSender {

    /**
     * phone, url and ok are unused; a null cancel means nothing happens.
     */
    public static void send(String phone, String url, Button ok, Button cancel) {
        if (cancel != null) {
            cancel.fire();
        }
    }
}
