// Stands in for the media player library's parsable byte array under the short names the WebP
// extractor uses (renamed copy): P resets to a size, e gives the array, I reads an unsigned int.
package unnamed;

public final class BN extends ParsableByteArray {
    public BN(int limit) {
        super(limit);
    }

    public void P(int limit) {
        reset(limit);
    }

    public byte[] e() {
        return getData();
    }

    public long I() {
        return readUnsignedInt();
    }
}
