/*
 * Offers a setup hook that takes an ID and has an empty body.
 */
package game;

public class Startup {
	public static void setup(int ID) {
	}
}
