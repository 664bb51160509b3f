/*
 * Rebuilds a ScopedRequest from a safe-parcel. It reads field headers up to the object's end
 * offset, maps fields 1 to 3 to three ints and field 4 to an array of Scope, and skips anything
 * else. newArray supplies typed arrays for the Parcelable contract.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopedRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Ints absent from the parcel stay 0, and scopes stays null when field 4 is missing.
        int firstValue = 0;
        int secondValue = 0;
        int thirdValue = 0;
        Scope[] scopes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Matched cases continue the loop; an id outside 1 to 4 leaves the switch and reaches
            // the skip below.
            switch (fieldId) {
                case 4: {
                    scopes = SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 3: {
                    thirdValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    secondValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 1: {
                    firstValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
            }
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        // Throws if reading overran or fell short of the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ScopedRequest(firstValue, secondValue, thirdValue, scopes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopedRequest[size];
    }
}
