/*
 * Immutable bag of eight untyped values with one getter each. Nothing is validated, so any value
 * may be null, and the getters return the stored references.
 */
package unnamed;

/**
 * The values a pipeline is built from.
 */
public final class PipelineOptions {
    private final Object primarySetting;
    private final Object secondarySetting;
    private final Object tertiarySetting;
    private final Object source;
    private final Object policy;
    private final Object listener;
    private final Object store;
    private final Object tag;

    /**
     * The argument order differs from Pipeline's constructor, which takes the sink first and the
     * source before the settings. Every parameter is Object, so swapped arguments still compile;
     * check positions when moving values between the two.
     */
    public PipelineOptions(Object primarySetting, Object secondarySetting, Object tertiarySetting,
            Object source, Object policy, Object listener, Object store, Object tag) {
        this.primarySetting = primarySetting;
        this.secondarySetting = secondarySetting;
        this.tertiarySetting = tertiarySetting;
        this.source = source;
        this.policy = policy;
        this.listener = listener;
        this.store = store;
        this.tag = tag;
    }

    public Object getPrimarySetting() {
        return primarySetting;
    }

    public Object getSecondarySetting() {
        return secondarySetting;
    }

    public Object getTertiarySetting() {
        return tertiarySetting;
    }

    public Object getSource() {
        return source;
    }

    public Object getPolicy() {
        return policy;
    }

    public Object getListener() {
        return listener;
    }

    public Object getStore() {
        return store;
    }

    public Object getTag() {
        return tag;
    }
}
