/*
 * An immutable Parcelable of five settings values, created through SettingsParcelCreator. It is
 * written as a header-framed object with field ids 1 to 5.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsParcel extends ParcelableBase {

   public static final Parcelable.Creator<SettingsParcel> CREATOR = new SettingsParcelCreator();
   private final int index;
   private final boolean verbose;
   private final boolean strict;
   private final int limit;
   private final int offset;

   public SettingsParcel(int index, boolean verbose, boolean strict, int limit, int offset) {
      this.index = index;
      this.verbose = verbose;
      this.strict = strict;
      this.limit = limit;
      this.offset = offset;
   }

   public int getLimit() {
      return this.limit;
   }

   public int getOffset() {
      return this.offset;
   }

   public boolean isVerbose() {
      return this.verbose;
   }

   public boolean isStrict() {
      return this.strict;
   }

   public int getIndex() {
      return this.index;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The position returned here must be passed to finishObjectHeader after the last field to
      // close the object's frame.
      int header = ParcelWriter.beginObjectHeader(parcel);
      // Each value is tagged with its own id: 1 index, 2 verbose, 3 strict, 4 limit, 5 offset.
      ParcelWriter.writeInt(parcel, 1, this.getIndex());
      ParcelWriter.writeBoolean(parcel, 2, this.isVerbose());
      ParcelWriter.writeBoolean(parcel, 3, this.isStrict());
      ParcelWriter.writeInt(parcel, 4, this.getLimit());
      ParcelWriter.writeInt(parcel, 5, this.getOffset());
      ParcelWriter.finishObjectHeader(parcel, header);
   }
}
