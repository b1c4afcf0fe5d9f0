package unnamed;

/**
 * A pipeline built by a PipelineProvider.
 */
public interface PipelineHandle {
}
