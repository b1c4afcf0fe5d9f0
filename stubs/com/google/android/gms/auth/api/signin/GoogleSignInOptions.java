// Stands in for Play services' sign-in options (sign-in is not rebuilt): only the account name asked for, parcelled.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelUtil;
import unnamed.ParcelWriter;

public final class GoogleSignInOptions implements Parcelable {
    public static final Creator<GoogleSignInOptions> CREATOR = new Creator<GoogleSignInOptions>() {
        @Override
        public GoogleSignInOptions createFromParcel(Parcel parcel) {
            return new GoogleSignInOptions(ParcelUtil.readStringObject(parcel, 1));
        }

        @Override
        public GoogleSignInOptions[] newArray(int size) {
            return new GoogleSignInOptions[size];
        }
    };

    private final String id;

    /**
     * Play services builds these options through GoogleSignInOptions.Builder, but this stub's
     * public constructor takes only the string.
     */
    public GoogleSignInOptions(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 1, id);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
