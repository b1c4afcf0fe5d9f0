// Stands in for the safe-parcel reader (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the safe-parcel format: each field starts with a header int holding the field id in its
 * low 16 bits and the size in its high 16 bits, or 0xFFFF there and the size in the next int.
 * An object is field 20293 wrapping its fields.
 */
public final class ParcelUtil {
    static final int OBJECT_HEADER = 20293;

    private ParcelUtil() {
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    static int readSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /** Reads the object header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (getFieldId(header) != OBJECT_HEADER) {
            // This stub throws IllegalArgumentException where the library throws its own parse
            // exception.
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static Object createParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static int readInt(Parcel parcel, int header) {
        // The size is read and ignored here, unlike the library, which throws unless it is 4.
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }

    /** Reads an object of which only the string field fieldId is kept; other fields are skipped. */
    public static String readStringObject(Parcel parcel, int fieldId) {
        int end = validateObjectHeader(parcel);
        String value = null;
        while (parcel.dataPosition() < end) {
            int header = readHeader(parcel);
            if (getFieldId(header) == fieldId) {
                value = createString(parcel, header);
            } else {
                skipUnknownField(parcel, header);
            }
        }
        ensureAtEnd(parcel, end);
        return value;
    }
}
