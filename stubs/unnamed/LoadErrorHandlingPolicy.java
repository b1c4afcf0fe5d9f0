// Stands in for the media player library's load error handling policy interface (renamed copy):
// how long to wait before retrying a failed load, how often to retry, and whether to fall back
// to another location or track.
package unnamed;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {

    FallbackSelection getFallbackSelectionFor(FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo);

    /** The delay before a retry in ms, or -9223372036854775807L for no retry. */
    long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

    int getMinimumLoadableRetryCount(int dataType);

    /** A failed load: its error and how many errors in a row it has had. */
    final class LoadErrorInfo {
        public final IOException exception;
        public final int errorCount;

        public LoadErrorInfo(IOException exception, int errorCount) {
            this.exception = exception;
            this.errorCount = errorCount;
        }
    }

    /** How many locations (type 1) and tracks (type 2) there are, and how many are excluded. */
    final class FallbackOptions {
        public final int numberOfLocations;
        public final int numberOfExcludedLocations;
        public final int numberOfTracks;
        public final int numberOfExcludedTracks;

        public FallbackOptions(int numberOfLocations, int numberOfExcludedLocations, int numberOfTracks,
                int numberOfExcludedTracks) {
            this.numberOfLocations = numberOfLocations;
            this.numberOfExcludedLocations = numberOfExcludedLocations;
            this.numberOfTracks = numberOfTracks;
            this.numberOfExcludedTracks = numberOfExcludedTracks;
        }

        /** Whether more than one of that kind is still usable. */
        public boolean isFallbackAvailable(int type) {
            return type == 1
                    ? numberOfLocations - numberOfExcludedLocations > 1
                    : numberOfTracks - numberOfExcludedTracks > 1;
        }
    }

    /** Fall back by excluding one location (type 1) or track (type 2) for a while. */
    final class FallbackSelection {
        public final int type;
        public final long exclusionDurationMs;

        public FallbackSelection(int type, long exclusionDurationMs) {
            Assertions.checkArgument(exclusionDurationMs >= 0);
            this.type = type;
            this.exclusionDurationMs = exclusionDurationMs;
        }
    }
}
