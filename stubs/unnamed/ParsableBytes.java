// Stands in for the media player library's parsable byte array under the name the splice
// decoder uses (renamed copy).
package unnamed;

public final class ParsableBytes extends ParsableByteArray {
}
