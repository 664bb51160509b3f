/*
 * Reads a safe-parcel object field by field up to the end position taken from its header. A field
 * id missing from the parcel keeps its default of null, false or 0, and any id it doesn't know is
 * skipped. The six collected values then build the ParcelableState.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a ParcelableState from the field ids 1 to 6 its writeToParcel writes.
 */
public final class ParcelableCreator implements Parcelable.Creator<ParcelableState> {

    @Override
    public ParcelableState createFromParcel(Parcel parcel) {
        // validateObjectHeader reads the object's header and returns the position where this
        // object's data ends. The loop stops there rather than at the end of the parcel, because
        // the object may sit inside a larger parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        RootTelemetryConfiguration cameraData = null;
        boolean flagA = false;
        boolean flagB = false;
        int[] values = null;
        int intValue = 0;
        int[] extraValues = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    cameraData = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    flagA = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    flagB = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    values = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    extraValues = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    // Skipping by the field's recorded size keeps the reader on the next field
                    // header when the parcel holds ids outside 1 to 6.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the reads did not finish exactly at end, so a malformed object is reported
        // instead of being returned half read.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableState(cameraData, flagA, flagB, values, intValue, extraValues);
    }

    @Override
    public ParcelableState[] newArray(int size) {
        return new ParcelableState[size];
    }
}
