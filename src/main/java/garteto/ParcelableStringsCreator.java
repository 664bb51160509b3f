/*
 * Rebuilds a Barcode.DriverLicense from a SafeParcel. It reads string fields 2 through 15 in
 * whatever order they appear, skips unknown ids, checks that reading stopped at the recorded end,
 * and then passes the fourteen strings to the constructor in field order. newArray supplies typed
 * arrays for Parcelable array handling.
 */
package garteto;

import com.google.android.gms.vision.barcode.Barcode;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableStringsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns its end offset. The loop below consumes fields until
        // dataPosition reaches that offset.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field missing from the parcel stays null in the resulting DriverLicense.
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        String str8 = null;
        String str9 = null;
        String str10 = null;
        String str11 = null;
        String str12 = null;
        String str13 = null;
        String str14 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field id n lands in constructor argument n-1: field 2 fills the first argument and
            // field 15 the fourteenth. A repeated id overwrites the earlier value, so the last one
            // wins.
            switch (fieldId) {
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    str3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    str4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    str5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    str6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    str7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    str8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    str9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    str10 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    str11 = SafeParcelReader.createString(parcel, header);
                    break;
                case 13:
                    str12 = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    str13 = SafeParcelReader.createString(parcel, header);
                    break;
                case 15:
                    str14 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so parcels that carry extra
                    // fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading left the position anywhere other than the end recorded by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.DriverLicense(str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, str14);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a DriverLicense array of length i whose slots are all null.
        return new Barcode.DriverLicense[i];
    }
}
