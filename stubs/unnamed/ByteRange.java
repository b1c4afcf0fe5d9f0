// Stands in for the image-pipeline library's byte range (renamed copy): inclusive start and
// end; an open end is Integer.MAX_VALUE.
package unnamed;

public final class ByteRange {
    public final int start;
    public final int end;

    public ByteRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static ByteRange from(int start) {
        return new ByteRange(start, Integer.MAX_VALUE);
    }

    public static ByteRange toMax(int end) {
        return new ByteRange(0, end);
    }

    /** A null range means the whole content, which only an open-ended range from 0 holds. */
    public boolean contains(ByteRange other) {
        if (other == null) {
            return start == 0 && end == Integer.MAX_VALUE;
        }
        return start <= other.start && other.end <= end;
    }
}
