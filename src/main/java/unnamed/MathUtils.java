package unnamed;

public abstract class MathUtils {
    /**
     * Expects a <= b. For example, clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0.
     */
    public static int clamp(int x, int a, int b) {
        return x < a ? a : x > b ? b : x;
    }
}
