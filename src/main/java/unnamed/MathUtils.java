/*
 * Static numeric helpers: clamping an int into a range, rounding a float to int, Euclidean
 * distance computed in double precision, and summing an int array.
 */
package unnamed;

public abstract class MathUtils {
    public static int clamp(int x, int a, int b) {
        return x < a ? a : x > b ? b : x;
    }

    /**
     * Rounds half up, like Math.round, for the non-negative values the detectors pass.
     */
    public static int round(float d) {
        // Adds or subtracts 0.5 and then truncates toward zero: 2.5 gives 3, 2.4 gives 2, -2.5
        // gives -3.
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    public static float distance(float aX, float aY, float bX, float bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static float distance(int aX, int aY, int bX, int bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static int sum(int[] array) {
        int count = 0;
        for (int a : array) {
            count += a;
        }
        return count;
    }
}
