/*
 * Builds Pipeline instances from PipelineOptions; the instance method first asks its delegate for
 * a sink.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PipelineFactory implements PipelineProvider {
   private PipelineSinkFactory delegate;

   public PipelineFactory(PipelineSinkFactory delegate) {
      this.delegate = delegate;
   }

   public static Pipeline createDefault(PipelineOptions options, PipelineSink sink) {
      // Each call creates a new single-thread executor, so each pipeline made here gets its own
      // executor.
      return create(options, sink, Executors.newSingleThreadExecutor());
   }

   public static Pipeline create(PipelineOptions options, PipelineSink sink, Executor executor) {
      // The three settings getters feed Pipeline.Settings; the remaining options pass through with
      // the sink and executor.
      Pipeline.Settings settings = new Pipeline.Settings(options.getPrimarySetting(), options.getSecondarySetting(), options.getTertiarySetting());
      return new Pipeline(sink, options.getSource(), settings, options.getPolicy(), options.getListener(), options.getStore(), executor, options.getTag());
   }

   @Override
   public PipelineHandle create(PipelineOptions options) {
      return createDefault(options, this.delegate.createSink(options));
   }
}
