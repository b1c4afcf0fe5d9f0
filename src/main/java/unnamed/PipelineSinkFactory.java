/*
 * Implementations map one PipelineOptions to one PipelineSink, the only typed part of a Pipeline.
 */
package unnamed;

/**
 * Makes the sink for a pipeline with the given options.
 */
public interface PipelineSinkFactory {
    PipelineSink createSink(PipelineOptions options);
}
