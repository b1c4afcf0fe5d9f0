// Stands in for the image-pipeline library's request builder (renamed copy).
package unnamed;

public final class PipelineRequestBuilder {
    private final PipelineRequest base;
    private ByteRange bytesRange;

    private PipelineRequestBuilder(PipelineRequest base) {
        this.base = base;
        this.bytesRange = base.getBytesRange();
    }

    public static PipelineRequestBuilder fromRequest(PipelineRequest request) {
        return new PipelineRequestBuilder(request);
    }

    public PipelineRequestBuilder setBytesRange(ByteRange range) {
        this.bytesRange = range;
        return this;
    }

    /**
     * Builds unchecked, unlike the library, whose build validates resource and asset URIs first.
     */
    public PipelineRequest build() {
        return new PipelineRequest(base.getSourceUri(), bytesRange, base.getCacheFlags(),
                base.getPreferredWidth(), base.getPreferredHeight());
    }
}
