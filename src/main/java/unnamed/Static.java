package unnamed;

/**
 * A registration hook only; it holds no state.
 */
public final class Static {
    /**
     * Has no effect: each class's static initializer calls it with the class's id.
     */
    public static void regClass(int id) {
    }
}
