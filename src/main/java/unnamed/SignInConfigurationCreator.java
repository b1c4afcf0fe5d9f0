/*
 * Rebuilds a SignInConfiguration from a parcel by reading fields by id until the object's end
 * position. It then constructs the configuration from the consumer package name and the sign-in
 * options.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;

public final class SignInConfigurationCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelUtil.validateObjectHeader(parcel);
      String consumerPackageName = null;
      GoogleSignInOptions options = null;

      while(parcel.dataPosition() < end) {
         int header = ParcelUtil.readHeader(parcel);
         int fieldId = ParcelUtil.getFieldId(header);
         // Field 2 is the package name and field 5 the options; any other id is skipped. An absent
         // field stays null, and a repeated field overwrites the earlier value.
         if(fieldId != 2) {
            if(fieldId != 5) {
               ParcelUtil.skipUnknownField(parcel, header);
            } else {
               options = (GoogleSignInOptions)ParcelUtil.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
            }
         } else {
            consumerPackageName = ParcelUtil.createString(parcel, header);
         }
      }

      ParcelUtil.ensureAtEnd(parcel, end);
      return new SignInConfiguration(consumerPackageName, options);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SignInConfiguration[size];
   }
}
