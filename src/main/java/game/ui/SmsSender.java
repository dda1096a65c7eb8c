package game.ui;

/** Sends a text message after the user confirms it in a dialog. */
public final class SmsSender implements Listener {

    private final String phone;
    private final String url;
    private final Button ok;

    private SmsSender(String phone, String url, Button ok) {
        this.phone = phone;
        this.url = url;
        this.ok = ok;
    }

    public static void send(String phone, String url, Button ok, Button cancel) {
        SmsSender sender = new SmsSender(phone, url, ok);
        DialogBox box = new DialogBox();
        box.open(phone, new Button(Node.ok, sender, 1, null), null, cancel);
        Game2.screen = box;
    }

    @Override
    public final void onAction(int action, Object payload) {
        Game2.closeDialog();
        try {
            GameMidlet.instance.platformRequest("sms:" + phone + "?" + url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (ok != null) {
            ok.fire();
        }
    }
}
