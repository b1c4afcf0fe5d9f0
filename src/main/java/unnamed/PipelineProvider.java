/*
 * Implementations turn one PipelineOptions into a PipelineHandle, such as a Pipeline.
 */
package unnamed;

/**
 * Builds a pipeline from its options.
 */
public interface PipelineProvider {
    PipelineHandle create(PipelineOptions options);
}
