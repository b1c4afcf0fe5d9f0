/*
 * Immutable holder whose constructor stores each argument as given, with no checks, into a public
 * final field; Settings does the same for three grouped settings. Only the sink has a specific
 * type. The other parts are plain Object and must be cast by whoever reads them.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * A pipeline as PipelineFactory builds it: its sink, source, settings, policy, listener, store,
 * the executor it runs on, and a tag.
 */
public final class Pipeline implements PipelineHandle {
    public final PipelineSink sink;
    public final Object source;
    public final Settings settings;
    public final Object policy;
    public final Object listener;
    public final Object store;
    /**
     * Stored only; nothing in this class submits work to it.
     */
    public final Executor executor;
    public final Object tag;

    public Pipeline(PipelineSink sink, Object source, Settings settings, Object policy, Object listener,
            Object store, Executor executor, Object tag) {
        this.sink = sink;
        this.source = source;
        this.settings = settings;
        this.policy = policy;
        this.listener = listener;
        this.store = store;
        this.executor = executor;
        this.tag = tag;
    }

    public static final class Settings {
        public final Object primary;
        public final Object secondary;
        public final Object tertiary;

        public Settings(Object primary, Object secondary, Object tertiary) {
            this.primary = primary;
            this.secondary = secondary;
            this.tertiary = tertiary;
        }
    }
}
