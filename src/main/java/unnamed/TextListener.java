/*
 * Callbacks: onMessage receives a title and message text; onClose takes nothing.
 */
package unnamed;

public abstract interface TextListener {

    public abstract void onMessage(String title, String message);

    public abstract void onClose();
}
