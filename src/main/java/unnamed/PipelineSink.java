package unnamed;

/**
 * Where a pipeline delivers its output.
 */
public interface PipelineSink {
}
