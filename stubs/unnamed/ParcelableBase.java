// Stands in for the safe-parcelable base (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
