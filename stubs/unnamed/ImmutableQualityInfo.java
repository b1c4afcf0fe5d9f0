// Stands in for the image-pipeline library's fixed quality info: FULL_QUALITY is full quality.
package unnamed;

public final class ImmutableQualityInfo implements ResourceKey {
    public static final ImmutableQualityInfo FULL_QUALITY = new ImmutableQualityInfo();

    private ImmutableQualityInfo() {
    }
}
