/*
 * Carries a version, a ConnectionResult and a PaymentInfo across a Parcel as numbered safe-parcel
 * fields. The field numbers written in writeToParcel must stay in step with what the creator
 * expects.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Safe-parcelable result: field 1 the version, field 2 the ConnectionResult and field 3 the
 * PaymentInfo, the layout CampusDataCreator reads.
 */
public class CampusSelection extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CampusSelection> CREATOR = new CampusDataCreator();

    public final int version;
    public final ConnectionResult connectionResult;
    public final PaymentInfo paymentInfo;

    public CampusSelection(int version, ConnectionResult connectionResult, PaymentInfo paymentInfo) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a length slot that finishObjectHeader fills in, so every
        // field must be written between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // With the final false, a null value writes no field at all rather than an empty one.
        SafeParcelWriter.writeParcelable(parcel, 2, connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, paymentInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
