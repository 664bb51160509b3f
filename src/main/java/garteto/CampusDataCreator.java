/*
 * Rebuilds a CampusSelection from a safe-parcel object. It reads field 1 as an int version, field
 * 2 as a ConnectionResult and field 3 as a PaymentInfo, in whatever order they appear in the
 * parcel.
 */
package garteto;

import com.google.android.gms.common.ConnectionResult;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CampusDataCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    PaymentInfo paymentInfo = null;
    int version = 0;
    ConnectionResult connectionResult = null;
    // Fields that never appear keep their starting values: version 0 and null for both objects.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        // Skipping unknown ids lets parcels carrying extra fields still parse.
        default: {
          SafeParcelReader.skipUnknownField(parcel, header);
          continue;
        }
        case 3: {
          paymentInfo = SafeParcelReader.createParcelable(parcel, header, PaymentInfo.CREATOR);
          continue;
        }
        case 2: {
          connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
          continue;
        }
        case 1: {
          version = SafeParcelReader.readInt(parcel, header);
          continue;
        }
      }
    }
    // Throws if reading did not stop exactly at the object's declared end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new CampusSelection(version, connectionResult, paymentInfo);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CampusSelection[size];
  }
}
