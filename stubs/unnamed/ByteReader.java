// Stands in for the media player library's parsable byte array under the name the subtitle
// decoder uses (renamed copy).
package unnamed;

public final class ByteReader extends ParsableByteArray {
    public ByteReader() {
    }

    public ByteReader(byte[] data) {
        super(data);
    }
}
