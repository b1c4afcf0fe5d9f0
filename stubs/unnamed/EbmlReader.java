// Stands in for the media player library's EBML reader (renamed copy): reads one element at a
// time from an ExtractorInput (variable-length id and size) and hands it to the ElementListener
// by the type the listener gives for its id: 1 master, 2 unsigned integer, 3 string, 4 binary,
// 5 float; other ids are skipped. Master elements end when the input reaches their end.
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

public final class EbmlReader {

    private final byte[] scratch = new byte[8];
    private final ArrayDeque<long[]> masters = new ArrayDeque<>();
    private ElementListener listener;

    public void init(ElementListener listener) {
        this.listener = listener;
    }

    /** Reads one element; returns false at the end of input. */
    public boolean read(ExtractorInput input) throws IOException {
        if (!masters.isEmpty() && input.getPosition() >= masters.peek()[1]) {
            listener.endMasterElement((int) masters.pop()[0]);
            return true;
        }
        if (!input.tryReadFully(scratch, 0, 1, true)) {
            return false;
        }
        // Ids may take up to 8 bytes here; the library's EBML reader allows 4, and on a bad id it
        // scans forward for the next level-1 element instead of throwing.
        int id = (int) readVarint(input, scratch[0] & 0xFF, true);
        input.readFully(scratch, 0, 1);
        long size = readVarint(input, scratch[0] & 0xFF, false);
        int type = listener.getElementType(id);
        switch (type) {
            case 1:
                long contentPosition = input.getPosition();
                masters.push(new long[] {id, contentPosition + size});
                listener.startMasterElement(id, contentPosition, size);
                break;
            case 2:
                checkSize(size, 8);
                listener.writeUnsignedIntElement(id, readInteger(input, (int) size));
                break;
            case 3:
                // The size is cast to int unchecked; the library rejects string sizes over
                // Integer.MAX_VALUE with a parse error.
                byte[] text = new byte[(int) size];
                input.readFully(text, 0, text.length);
                int length = text.length;
                while (length > 0 && text[length - 1] == 0) {
                    length--;
                }
                listener.writeStringElement(id, new String(text, 0, length, StandardCharsets.UTF_8));
                break;
            case 4:
                listener.readElement(id, (int) size, input);
                break;
            case 5:
                if (size != 4 && size != 8) {
                    throw CodedIOException.createRecoverable("Invalid float size: " + size, null);
                }
                long bits = readInteger(input, (int) size);
                listener.writeFloatElement(id, size == 4 ? Float.intBitsToFloat((int) bits) : Double.longBitsToDouble(bits));
                break;
            default:
                input.skipFully((int) size);
                break;
        }
        return true;
    }

    private static void checkSize(long size, int max) throws CodedIOException {
        if (size < 0 || size > max) {
            throw CodedIOException.createRecoverable("Invalid integer size: " + size, null);
        }
    }

    /** Reads a variable-length integer starting with first; the length marker is kept for ids. */
    private long readVarint(ExtractorInput input, int first, boolean keepMarker) throws IOException {
        int length = 1;
        while (length <= 8 && (first & (0x80 >> (length - 1))) == 0) {
            length++;
        }
        if (length > 8) {
            throw CodedIOException.createRecoverable("Invalid varint", null);
        }
        long value = keepMarker ? first : first & ~(0x80 >> (length - 1));
        input.readFully(scratch, 0, length - 1);
        for (int i = 0; i < length - 1; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }

    private long readInteger(ExtractorInput input, int size) throws IOException {
        input.readFully(scratch, 0, size);
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }
}
