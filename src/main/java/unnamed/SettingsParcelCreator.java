/*
 * Reads id-tagged fields, in any order, until the end position taken from the object header, then
 * builds a SettingsParcel. newArray only allocates the typed array that Parcelable requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads the five fields that SettingsParcel writes; unknown fields are skipped. */
final class SettingsParcelCreator implements Parcelable.Creator<SettingsParcel> {
    @Override
    public SettingsParcel createFromParcel(Parcel parcel) {
        int end = ParcelUtil.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults of 0 and false. A field that appears
        // twice takes its last value.
        int index = 0;
        boolean verbose = false;
        boolean strict = false;
        int limit = 0;
        int offset = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtil.readHeader(parcel);
            switch (ParcelUtil.getFieldId(header)) {
                // Ids 1 to 5 map, in order, to the five constructor arguments.
                case 1:
                    index = ParcelUtil.readInt(parcel, header);
                    break;
                case 2:
                    // The two flags travel as ints, and any nonzero value reads as true.
                    verbose = ParcelUtil.readInt(parcel, header) != 0;
                    break;
                case 3:
                    strict = ParcelUtil.readInt(parcel, header) != 0;
                    break;
                case 4:
                    limit = ParcelUtil.readInt(parcel, header);
                    break;
                case 5:
                    offset = ParcelUtil.readInt(parcel, header);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, header);
            }
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        return new SettingsParcel(index, verbose, strict, limit, offset);
    }

    @Override
    public SettingsParcel[] newArray(int size) {
        return new SettingsParcel[size];
    }
}
