// Stands in for the media player library's ID3 frame base (renamed copy): a parcelable entry
// whose field a is the frame id.
package unnamed;

import android.os.Parcelable;

public abstract class gy implements Parcelable, MetadataBundle.Item {
    public final String a;

    protected gy(String id) {
        this.a = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
