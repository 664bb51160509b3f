/*
 * Rebuilds a Status from a Parcel in the SafeParcel field layout. It reads the object header to
 * find where the object ends, reads tagged fields until that position, checks that it stopped
 * exactly there, and then picks a Status constructor depending on whether a ConnectionResult was
 * present.
 */
package garteto;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator for {@link Status}.
 */
public final class StatusCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // end is the parcel position just past this object; the loop reads fields until it reaches it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Fields missing from the parcel keep these defaults: 0 for the numbers and null for the
    // others.
    int statusCode = 0;
    int versionCode = 0;
    String statusMessage = null;
    PendingIntent pendingIntent = null;
    ConnectionResult connectionResult = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          statusCode = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          statusMessage = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          pendingIntent =
              SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
          break;
        case 4:
          connectionResult =
              SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
          break;
        case 1000:
          versionCode = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          // Field ids other than 1 to 4 and 1000 are skipped by their encoded length, so extra
          // fields do not break reading.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if the loop ended at a position other than end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // With a ConnectionResult present, the PendingIntent read from field 3 is not passed to
    // Status. For example, fields 1 and 4 give Status(connectionResult, null, code).
    return connectionResult != null ? new Status(connectionResult, statusMessage, statusCode) : new Status(statusCode, statusMessage, pendingIntent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Status[size];
  }
}
