// Stands in for Play services' Status, with only what its callers use.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelUtil;
import unnamed.ParcelWriter;

/** A call's status code (0 is success) and message, parcelled as safe-parcel fields 1 and 2. */
public final class Status implements Parcelable {
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
            int end = ParcelUtil.validateObjectHeader(parcel);
            int code = 0;
            String message = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelUtil.readHeader(parcel);
                int field = ParcelUtil.getFieldId(header);
                if (field == 1) {
                    code = ParcelUtil.readInt(parcel, header);
                } else if (field == 2) {
                    message = ParcelUtil.createString(parcel, header);
                } else {
                    ParcelUtil.skipUnknownField(parcel, header);
                }
            }
            ParcelUtil.ensureAtEnd(parcel, end);
            return new Status(code, message);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /**
     * Unlike Play services' Status, this stub keeps and parcels no resolution PendingIntent, so
     * hasResolution and startResolutionForResult are absent.
     */
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, statusCode);
        ParcelWriter.writeString(parcel, 2, statusMessage);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
