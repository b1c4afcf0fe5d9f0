// Stands in for the media player library's bit reader (renamed copy): reads big-endian bit
// fields of up to 32 bits from a byte array.
package unnamed;

public final class ParsableBits {
    private byte[] data = new byte[0];
    private int limit;
    private int bitPosition;

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        bitPosition = 0;
    }

    public void skipBits(int count) {
        bitPosition += count;
        Assertions.checkState(bitPosition <= limit * 8);
    }

    public int readBits(int count) {
        Assertions.checkState(bitPosition + count <= limit * 8);
        long value = 0;
        for (int i = 0; i < count; i++) {
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return (int) value;
    }
}
