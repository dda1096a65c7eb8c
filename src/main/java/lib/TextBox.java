package lib;

/** The phone's native text entry screen. */
public class TextBox extends javax.microedition.lcdui.TextBox {

    public TextBox(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }
}
