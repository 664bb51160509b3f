/*
 * Carries three ints and an array of scopes across a Parcel. writeToParcel frames the fields
 * inside one object header, and CREATOR turns such a parcel back into an instance.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Safe-parcelable request: three int fields (ids 1 to 3) and the requested scopes (id 4), the
 * layout ScopedRequestCreator reads.
 */
public class ScopedRequest extends AbstractSafeParcelable {
    /**
     * Android looks up this static field by name to rebuild instances, so its reader must expect
     * the same field ids.
     */
    public static final Parcelable.Creator<ScopedRequest> CREATOR = new ScopedRequestCreator();

    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;
    public final Scope[] scopes;

    public ScopedRequest(int firstValue, int secondValue, int thirdValue, Scope[] scopes) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.scopes = scopes;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned start position goes to finishObjectHeader, which writes the total length,
        // so every field must be written between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, firstValue);
        SafeParcelWriter.writeInt(parcel, 2, secondValue);
        SafeParcelWriter.writeInt(parcel, 3, thirdValue);
        // With the final false, a null scopes array writes nothing for id 4.
        SafeParcelWriter.writeTypedArray(parcel, 4, scopes, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
