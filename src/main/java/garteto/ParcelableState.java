package garteto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ids 1 to 6 used in writeToParcel define the parceled layout, so changing one changes what
 * readers get.
 */
public class ParcelableState extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelableCreator();
    public final int[] extraValues;
    public final boolean flagA;
    public final boolean flagB;
    public final ParcelableData cameraData;
    public final int intValue;

    public final int[] values;

    /**
     * The arrays are stored as given and the getters return those same instances.
     */
    public ParcelableState(ParcelableData left, boolean onlyWhenAssigned, boolean onlyWhenCast, int[] possibleEnumValues, int defaultEnumValue, int[] extraEnumValues) {
        this.cameraData = left;
        this.flagA = onlyWhenAssigned;
        this.flagB = onlyWhenCast;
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

    public final ParcelableData getCameraData() {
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
        // Every field write must sit between beginHeader and finishHeader.
        int beginObjectHeader = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeParcelable(parcel, 1, this.cameraData, flags, false);
        ParcelWriter.writeBoolean(parcel, 2, isFlagA());
        ParcelWriter.writeBoolean(parcel, 3, isFlagB());
        ParcelWriter.writeIntArray(parcel, 4, getValues(), false);
        ParcelWriter.writeInt(parcel, 5, getIntValue());
        ParcelWriter.writeIntArray(parcel, 6, getExtraValues(), false);
        ParcelWriter.finishHeader(parcel, beginObjectHeader);
    }
}
