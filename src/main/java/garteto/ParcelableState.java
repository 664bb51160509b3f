/*
 * Value object that writes itself into a safe-parcel. The constructor stores a telemetry
 * configuration, two flags, an int and two int arrays. writeToParcel emits these values under
 * field ids 1 to 6 between the header calls.
 */
package garteto;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableState extends AbstractSafeParcelable {
    /**
     * Android looks up a static field named CREATOR when unparceling, so this field must keep its
     * name and stay public static.
     */
    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelableCreator();
    public final int[] extraValues;
    public final boolean flagA;
    public final boolean flagB;
    public final RootTelemetryConfiguration cameraData;
    public final int intValue;

    public final int[] values;

    /**
     * The parameter names differ from the fields they fill; the assignments below give the
     * mapping.
     */
    public ParcelableState(RootTelemetryConfiguration left, boolean onlyWhenAssigned, boolean onlyWhenCast, int[] possibleEnumValues, int defaultEnumValue, int[] extraEnumValues) {
        this.cameraData = left;
        this.flagA = onlyWhenAssigned;
        this.flagB = onlyWhenCast;
        // The arrays are stored as given, so a caller who changes them later also changes what
        // gets written.
        this.values = possibleEnumValues;
        this.intValue = defaultEnumValue;
        this.extraValues = extraEnumValues;
    }

    public boolean isFlagA() {
        return this.flagA;
    }

    public boolean isFlagB() {
        return this.flagB;
    }

    public final RootTelemetryConfiguration getCameraData() {
        return this.cameraData;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public int[] getValues() {
        return this.values;
    }

    public int[] getExtraValues() {
        return this.extraValues;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Every field write must sit between beginObjectHeader and finishObjectHeader.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The trailing false, used here and on both int-array writes, means a null value is left
        // out of the parcel instead of being written as a null marker.
        SafeParcelWriter.writeParcelable(parcel, 1, this.cameraData, flags, false);
        // The id number is what identifies each field in the parcel, so changing an id changes the
        // format that readers rely on.
        SafeParcelWriter.writeBoolean(parcel, 2, isFlagA());
        SafeParcelWriter.writeBoolean(parcel, 3, isFlagB());
        SafeParcelWriter.writeIntArray(parcel, 4, getValues(), false);
        SafeParcelWriter.writeInt(parcel, 5, getIntValue());
        SafeParcelWriter.writeIntArray(parcel, 6, getExtraValues(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
