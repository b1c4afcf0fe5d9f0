// Stands in for the media player library's parsable byte array (renamed copy): a byte array
// with a read position and a limit, read as big-endian numbers, text lines and characters.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ParsableByteArray {

    private byte[] data;
    private int position;
    private int limit;

    public ParsableByteArray() {
        data = new byte[0];
    }

    public ParsableByteArray(int limit) {
        data = new byte[limit];
        this.limit = limit;
    }

    public ParsableByteArray(byte[] data) {
        this(data, data.length);
    }

    public ParsableByteArray(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Resets to a zeroed array of the given size, reusing the current one when large enough. */
    public void reset(int limit) {
        reset(data.length < limit ? new byte[limit] : data, limit);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        Assertions.checkArgument(limit >= 0 && limit <= data.length);
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assertions.checkArgument(position >= 0 && position <= limit);
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skipBytes(int count) {
        setPosition(position + count);
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readUnsignedInt24() {
        return (readUnsignedShort() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong() {
        return (readUnsignedInt() << 32) | readUnsignedInt();
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** Reads a byte-order mark at the position, if any, and returns its charset, else null. */
    public Charset readUtfCharsetFromBom() {
        if (bytesLeft() >= 3 && (data[position] & 0xFF) == 0xEF && (data[position + 1] & 0xFF) == 0xBB
                && (data[position + 2] & 0xFF) == 0xBF) {
            position += 3;
            return StandardCharsets.UTF_8;
        }
        if (bytesLeft() >= 2) {
            int first = data[position] & 0xFF;
            int second = data[position + 1] & 0xFF;
            if (first == 0xFE && second == 0xFF) {
                position += 2;
                return StandardCharsets.UTF_16BE;
            }
            if (first == 0xFF && second == 0xFE) {
                position += 2;
                return StandardCharsets.UTF_16LE;
            }
        }
        return null;
    }

    /** Width in bytes of one character unit of the given charset. */
    private static int unitSize(Charset charset) {
        return StandardCharsets.UTF_16BE.equals(charset) || StandardCharsets.UTF_16LE.equals(charset)
                || StandardCharsets.UTF_16.equals(charset) ? 2 : 1;
    }

    private int charAt(int index, Charset charset) {
        if (unitSize(charset) == 1) {
            return data[index] & 0xFF;
        }
        int high = data[index] & 0xFF;
        int low = data[index + 1] & 0xFF;
        return StandardCharsets.UTF_16LE.equals(charset) ? (low << 8) | high : (high << 8) | low;
    }

    /** The next character without moving, 0 if none is left. */
    public char peekChar(Charset charset) {
        return bytesLeft() < unitSize(charset) ? 0 : (char) charAt(position, charset);
    }

    /**
     * Reads a line ended by \n, \r or \r\n (the terminator is dropped), or null when nothing is
     * left.
     */
    public String readLine(Charset charset) {
        // Unlike the library, this stub accepts any charset and does not skip a byte-order mark
        // before the line.
        if (bytesLeft() == 0) {
            return null;
        }
        int unit = unitSize(charset);
        int end = position;
        while (end + unit <= limit) {
            int c = charAt(end, charset);
            if (c == '\n' || c == '\r') {
                break;
            }
            end += unit;
        }
        String line = new String(data, position, end - position, charset);
        position = end;
        if (position + unit <= limit && charAt(position, charset) == '\r') {
            position += unit;
        }
        if (position + unit <= limit && charAt(position, charset) == '\n') {
            position += unit;
        }
        return line;
    }
}
