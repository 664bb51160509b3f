/*
 * Reads the field-numbered layout that SafeParcelWriter produces.
 */
package garteto;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds an IntentWrapper from the intent its writeToParcel writes as field 1.
 */
public final class IntentCreator implements Parcelable.Creator<IntentWrapper> {

    @Override
    public IntentWrapper createFromParcel(Parcel parcel) {
        // Returns the position where this object's fields end, so the loop reads nothing past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Only field 1 is kept and any other field is skipped, so unknown fields don't break
            // reading. If field 1 never appears, the wrapper gets a null intent.
            if (SafeParcelReader.getFieldId(header) == 1) {
                intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws when reading stopped at any position other than end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntentWrapper(intent);
    }

    @Override
    public IntentWrapper[] newArray(int size) {
        return new IntentWrapper[size];
    }
}
