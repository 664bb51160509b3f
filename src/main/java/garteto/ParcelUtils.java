package garteto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes binder-call arguments: a Parcelable goes as a 1 followed by its contents, null as a 0.
 */
public final class ParcelUtils {

    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcelable.writeToParcel(parcel, 0);
    }
}
