package unnamed;

/**
 * A 2D point.
 */
public class Point2D {
    private final float x;
    private final float y;

    /**
     * Construct a new point with {@code x} and {@code y} coordinates.
     */
    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reorders {@code points} so that the point opposite the longest side comes second and the
     * other two are ordered by the sign of their cross product about it.
     */
    public static void orderTriangle(Point2D[] points) {
        Point2D a = points[0];
        Point2D b = points[1];
        Point2D c = points[2];
        Point2D mid;
        Point2D left;
        Point2D right;

        float s1 = distance(a, b);
        float s2 = distance(b, c);
        float s3 = distance(a, c);
        // On equal side lengths, the first matching branch wins.
        if (s2 >= s1 && s2 >= s3) {
            mid = a;
            left = b;
            right = c;
        } else if (s3 >= s2 && s3 >= s1) {
            mid = b;
            left = a;
            right = c;
        } else {
            mid = c;
            left = a;
            right = b;
        }

        // The middle point is now known. Swap the outer two points if their cross product
        // about the middle point is negative.
        if (crossProduct(left, mid, right) < 0) {
            Point2D temp = left;
            left = right;
            right = temp;
        }

        points[0] = left;
        points[1] = mid;
        points[2] = right;
    }

    /**
     * Returns the distance between two points.
     */
    public static float distance(Point2D a, Point2D b) {
        return MathUtils.distance(a.x, a.y, b.x, b.y);
    }

    /**
     * Returns the cross product of the vector joining {@code pivot} to {@code b} and the vector
     * joining {@code pivot} to {@code a}.
     */
    private static float crossProduct(Point2D a, Point2D pivot, Point2D b) {
        float pivotX = pivot.x;
        float pivotY = pivot.y;
        // The order of operands sets the sign, so swapping a and b negates the result.
        return (b.x - pivotX) * (a.y - pivotY) - (b.y - pivotY) * (a.x - pivotX);
    }

    public final float getX() { return x; }

    public final float getY() { return y; }

    public final boolean equals(Object other) {
        return other instanceof Point2D && x == ((Point2D)other).x && y == ((Point2D)other).y;
    }

    /**
     * Mixes the float bits, with -0 taken as 0 so that points equal by == hash alike.
     */
    public final int hashCode() { return Float.floatToIntBits(x == 0f ? 0f : x) * 31 + Float.floatToIntBits(y == 0f ? 0f : y); }

    public final String toString() {
        return Strings.StringLookup.a(6403) + x + "," + y + ")";
    }
}
