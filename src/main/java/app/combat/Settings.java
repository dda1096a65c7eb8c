/*
 * Offers a static setMode entry point whose empty body ignores the given id.
 */
package app.combat;

public class Settings {
	public static void setMode(int id) {
	}
}
