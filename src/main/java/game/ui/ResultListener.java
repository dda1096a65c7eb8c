/*
 * Callback with two outcomes: onResult passes a key and a value, and onCancel passes nothing.
 */
package game.ui;

public interface ResultListener {
	void onResult(String key, String value);
	void onCancel();
}
