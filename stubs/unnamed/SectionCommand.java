// Stands in for the media player library's splice command base (renamed copy).
package unnamed;

public abstract class SectionCommand implements MetadataBundle.Item {

    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Reads a splice_time(): when its flag is set, the 33-bit 90 kHz time plus ptsAdjustment;
     * otherwise unset.
     */
    static long parseSpliceTime(ParsableByteArray data, long ptsAdjustment) {
        long firstByte = data.readUnsignedByte();
        if ((firstByte & 0x80) == 0) {
            return TIME_UNSET;
        }
        long ptsTime = ((firstByte & 0x01) << 32) | data.readUnsignedInt();
        return (ptsTime + ptsAdjustment) & 0x1FFFFFFFFL;
    }
}
