package unnamed;

/**
 * Callback used to pass results. The media extractors also use it as a seek map: whether the
 * stream can be sought, its duration, and the points to seek to for a time.
 */
public interface Callback {
    /**
     * Receives the result. The type of the argument is not constrained by this interface.
     */
    default void onResult(Object o) {
    }

    default boolean isSeekable() {
        return false;
    }

    /** The duration in microseconds, or -9223372036854775807L if unknown. */
    default long getDurationUs() {
        return -9223372036854775807L;
    }

    /** The points to seek to for timeUs; without a table, the start of the stream. */
    default SeekPoints getSeekPoints(long timeUs) {
        return new SeekPoints(new SeekPoint(0, 0));
    }

    /** A seek map for a stream that can only be read from the start. */
    final class Unseekable implements Callback {
        private final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }
    }

    /** One point to seek to, or two that bracket the requested time. */
    final class SeekPoints {
        public final SeekPoint first;
        public final SeekPoint second;

        public SeekPoints(SeekPoint point) {
            this(point, point);
        }

        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = first;
            this.second = second;
        }
    }
}
