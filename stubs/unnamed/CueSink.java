// Stands in for the consumer a subtitle parser hands its cue groups to (renamed copy).
package unnamed;

public interface CueSink {
    void accept(TimedCues cues);
}
