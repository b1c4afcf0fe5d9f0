/*
 * Rebuilds a CredentialHolder from a parcel by scanning field headers up to the object's end
 * position, keeping the Credential read from field 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        Credential credential = null;
        // i marks where the object ends; the loop reads headers until the parcel position reaches
        // it.
        int i = ParcelUtil.validateObjectHeader(in);
        // Field 1 holds the credential; every other field is skipped.
        while (in.dataPosition() < i) {
            int i2 = ParcelUtil.readHeader(in);
            if (ParcelUtil.getFieldId(i2) != 1) {
                ParcelUtil.skipUnknownField(in, i2);
            } else {
                // If field 1 repeats, the last one read wins; if it is absent, the holder gets
                // null.
                credential = (Credential) ParcelUtil.createParcelable(in, i2, Credential.CREATOR);
            }
        }
        ParcelUtil.ensureAtEnd(in, i);
        return new CredentialHolder(credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CredentialHolder[i];
    }
}
