package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LatLngCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        double latitude = 0.0;
        double longitude = 0.0;
        // Field 2 is the latitude and field 3 is the longitude. Any other id goes to the skip
        // call, and missing fields stay 0.0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            int fieldId = SafeParcelReader.l(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.z(parcel, header);
                    continue;
                }
                longitude = SafeParcelReader.p(parcel, header);
                continue;
            }
            latitude = SafeParcelReader.p(parcel, header);
        }
        SafeParcelReader.k(parcel, end);
        return new GeoTypes.Coordinate(latitude, longitude);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GeoTypes.Coordinate[size];
    }
}
