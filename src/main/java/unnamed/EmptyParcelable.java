/*
 * A Parcelable with no state. writeToParcel writes nothing and CREATOR returns a new instance
 * without reading the parcel, so every unparcelled object is equivalent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptyParcelable extends ParcelableBase {

	public static final Parcelable.Creator<EmptyParcelable> CREATOR =
			new Parcelable.Creator<EmptyParcelable>() {
				@Override
				public EmptyParcelable createFromParcel(Parcel source) {
					return new EmptyParcelable();
				}

				@Override
				public EmptyParcelable[] newArray(int size) {
					return new EmptyParcelable[size];
				}
			};

	@Override
	public void writeToParcel(Parcel dest, int flags) {}
}
