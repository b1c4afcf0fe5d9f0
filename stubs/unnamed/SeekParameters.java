// Stands in for the media player library's seek parameters (renamed copy): how far a seek may
// move before and after the requested time.
package unnamed;

public final class SeekParameters {
    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    /**
     * Unlike the library, negative tolerances aren't rejected.
     */
    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }
}
