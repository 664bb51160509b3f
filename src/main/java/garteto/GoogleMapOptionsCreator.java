package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Rebuilds GoogleMapOptions from a parcel, choosing the field by the id in each header.
 */
public final class GoogleMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validate is the end position of this object; the loop below stops there.
        int validate = SafeParcelReader.A(parcel);
        CameraPosition cameraPosition = null;
        // Absent byte fields stay -1, absent floats and bounds stay null, and an absent intField4
        // stays 0.
        byte byteField6 = (byte) -1;
        byte byteField7 = (byte) -1;
        Float floatField16 = null;
        Float floatField17 = null;
        LatLngBounds latLngBounds = null;
        int intField4 = 0;
        byte byteField8 = (byte) -1;
        byte byteField9 = (byte) -1;
        byte byteField10 = (byte) -1;
        byte byteField11 = (byte) -1;
        byte byteField12 = (byte) -1;
        byte byteField14 = (byte) -1;
        byte byteField15 = (byte) -1;
        byte byteField19 = (byte) -1;
        byte unusedField = (byte) -1;
        byte byteField2 = (byte) -1;
        byte byteField3 = (byte) -1;
        // Fields may arrive in any order. Each iteration reads one header and routes it by id.
        while (parcel.dataPosition() < validate) {
            int header = SafeParcelReader.t(parcel);
            switch (SafeParcelReader.l(header)) {
                case 2:
                    byteField2 = SafeParcelReader.o(parcel, header);
                    break;
                case 3:
                    byteField3 = SafeParcelReader.o(parcel, header);
                    break;
                case 4:
                    intField4 = SafeParcelReader.v(parcel, header);
                    break;
                case 5:
                    cameraPosition = SafeParcelReader.e(parcel, header, CameraPosition.CREATOR);
                    break;
                case 6:
                    byteField6 = SafeParcelReader.o(parcel, header);
                    break;
                case 7:
                    byteField7 = SafeParcelReader.o(parcel, header);
                    break;
                case 8:
                    byteField8 = SafeParcelReader.o(parcel, header);
                    break;
                case 9:
                    byteField9 = SafeParcelReader.o(parcel, header);
                    break;
                case 10:
                    byteField10 = SafeParcelReader.o(parcel, header);
                    break;
                case 11:
                    byteField11 = SafeParcelReader.o(parcel, header);
                    break;
                case 12:
                    byteField12 = SafeParcelReader.o(parcel, header);
                    break;
                case 14:
                    byteField14 = SafeParcelReader.o(parcel, header);
                    break;
                case 15:
                    byteField15 = SafeParcelReader.o(parcel, header);
                    break;
                case 16:
                    floatField16 = SafeParcelReader.s(parcel, header);
                    break;
                case 17:
                    floatField17 = SafeParcelReader.s(parcel, header);
                    break;
                case 18:
                    latLngBounds = SafeParcelReader.e(parcel, header, LatLngBounds.CREATOR);
                    break;
                case 19:
                    byteField19 = SafeParcelReader.o(parcel, header);
                    break;
                // Ids without a case, such as 1 and 13, go to this branch and are not stored.
                default:
                    SafeParcelReader.z(parcel, header);
                    break;
            }
        }
        SafeParcelReader.k(parcel, validate);
        // Arguments are passed in ascending id order (2 to 19, without 13) to match the
        // GoogleMapOptions constructor.
        return new GoogleMapOptions(byteField2, byteField3, intField4, cameraPosition, byteField6, byteField7, byteField8, byteField9, byteField10, byteField11, byteField12, byteField14, byteField15, floatField16, floatField17, latLngBounds, byteField19);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleMapOptions[i];
    }
}
