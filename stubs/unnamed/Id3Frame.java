// Stands in for the media player library's ID3 frame base (renamed copy): a parcelable entry
// with its frame id.
package unnamed;

import android.os.Parcelable;

public abstract class Id3Frame implements Parcelable, MetadataBundle.Item {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
