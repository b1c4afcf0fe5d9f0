// Stands in for the image-pipeline library's fixed quality info (obfuscated name kept): d is full
// quality.
package unnamed;

public final class iz implements ResourceKey {
    public static final iz d = new iz();

    private iz() {
    }
}
