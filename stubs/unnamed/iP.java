// Stands in for the media player library's position holder under the short name the WebP
// extractor uses (renamed copy).
package unnamed;

public final class iP extends PositionHolder {
}
