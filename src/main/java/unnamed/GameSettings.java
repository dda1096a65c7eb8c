/*
 * Provides a static setLevel method with an empty body, so calls have no effect.
 */
package unnamed;

public class GameSettings {
    public static void setLevel(int level) {}
}
