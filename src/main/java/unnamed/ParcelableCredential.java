/*
 * Value object holding an id, an accountId and an accountName; it is written to and read back from
 * an Android Parcel and compared on all three fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCredential extends Id3Frame {

    public final String accountId;

    public final String accountName;

    public ParcelableCredential(
            String id,
            String accountId,
            String accountName) {
        super(id);
        this.accountId = accountId;
        this.accountName = accountName;
    }

    /**
     * Reads in the order writeToParcel writes: id, accountId, accountName. The id and accountName
     * go through Util.castNonNull, while accountId is read as is.
     */
    ParcelableCredential(Parcel in) {
        super(Util.castNonNull(in.readString()));
        accountId = in.readString();
        accountName = Util.castNonNull(in.readString());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ParcelableCredential that = (ParcelableCredential) obj;

        // id is compared directly and must be non-null; the other two fields go through
        // Checks.areEqual.
        return id.equals(that.id)
                && Checks.areEqual(this.accountId, that.accountId)
                && Checks.areEqual(this.accountName, that.accountName);

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, with a null field counting as 0, so equal
        // objects hash alike.
        int result = 17;
        result = 31 * result + id.hashCode();
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (accountName != null ? accountName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // accountId is left out of the text.
        return id + Strings.StringLookup.a(16734) + accountName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back by position, so this write order must match its read
        // order.
        dest.writeString(id);
        dest.writeString(accountId);
        dest.writeString(accountName);
    }

    public static final Parcelable.Creator<ParcelableCredential> CREATOR =
            new Parcelable.Creator<ParcelableCredential>() {
                @Override
                public ParcelableCredential createFromParcel(Parcel in) {
                    return new ParcelableCredential(in);
                }

                @Override
                public ParcelableCredential[] newArray(int size) {
                    // Returns an array of nulls of the requested size, as Parcelable.Creator
                    // expects.
                    return new ParcelableCredential[size];
                }
            };

}
