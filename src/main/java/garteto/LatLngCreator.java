/*
 * Rebuilds a LatLng from a safe-parcel. It reads field headers until the object's end offset,
 * keeps field 2 as latitude and field 3 as longitude, and skips every other field.
 */
package garteto;

import com.google.android.gms.maps.model.LatLng;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LatLngCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double latitude = 0.0;
        double longitude = 0.0;
        // A coordinate absent from the parcel stays 0.0; a repeated field keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                longitude = SafeParcelReader.readDouble(parcel, header);
                continue;
            }
            latitude = SafeParcelReader.readDouble(parcel, header);
        }
        // SafeParcelReader throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new LatLng(latitude, longitude);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LatLng[size];
    }
}
