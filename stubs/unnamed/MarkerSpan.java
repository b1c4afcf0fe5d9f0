// Stands in for the media player library's horizontal-in-vertical text span (renamed copy): a
// marker with no fields.
package unnamed;

public final class MarkerSpan {
}
