/*
 * Rebuilds an ItemList from a SafeParcel-format Parcel by reading field headers until the object's
 * end. Field 1 is read as an int and field 2 as a typed list of ListItem, and any other field id
 * is skipped.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ItemListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList arrayList = null;
        // Returns the end position of this object's data, which bounds the loop below.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        int i2 = 0;
        while (parcel.dataPosition() < i) {
            int t = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(t)) {
                case 1:
                    i2 = SafeParcelReader.readInt(parcel, t);
                    break;
                case 2:
                    arrayList = SafeParcelReader.createTypedList(parcel, t, ListItem.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, t);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end. A missing field leaves its
        // default: 0 for the int, null for the list.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new ItemList(i2, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ItemList[i];
    }
}
