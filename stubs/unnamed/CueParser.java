// Stands in for the media player library's subtitle parser interface (renamed copy): parses
// subtitle bytes into timed cue groups handed to a sink.
package unnamed;

public interface CueParser {

    void parse(byte[] data, int offset, int length, OutputOptions options, CueSink output);

    /** How new cues relate to earlier ones (1: they replace them). */
    int getCueReplacementBehavior();

    /** Which cue groups to output: all, or only from a start time (the rest after, if wanted). */
    final class OutputOptions {
        public final long startTimeUs;
        public final boolean outputAllCues;

        private OutputOptions(long startTimeUs, boolean outputAllCues) {
            this.startTimeUs = startTimeUs;
            this.outputAllCues = outputAllCues;
        }

        public static OutputOptions allCues() {
            return new OutputOptions(-9223372036854775807L, false);
        }

        public static OutputOptions cuesAfterThenRemainingCues(long startTimeUs) {
            return new OutputOptions(startTimeUs, true);
        }
    }
}
