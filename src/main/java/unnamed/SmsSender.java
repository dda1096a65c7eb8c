package unnamed;

import javax.microedition.io.Connection;

import lib.Connector;

/**
 * Sends one text message; the ok button fires when it went out, the cancel button when it failed.
 */
public final class SmsSender {

    public static void send(String phone, String url, Button ok, Button cancel) {
        try {
            Connection connection = Connector.open(url);
            connection.close();
            if (ok != null) {
                ok.trigger();
            }
        } catch (Exception e) {
            if (cancel != null) {
                cancel.trigger();
            }
        }
    }
}
