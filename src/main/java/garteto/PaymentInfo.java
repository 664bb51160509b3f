/*
 * Carries a single int through a safe parcel. writeToParcel wraps it in an object header as field
 * 1. CREATOR reads until the header's end, takes field 1 and skips any other id, so a parcel
 * without field 1 gives version 0.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Safe-parcelable response carried in a CampusSelection; field 1 is its version.
 */
public class PaymentInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel parcel) {
            // end is where this object's fields stop, which may be before the end of the whole
            // parcel.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int version = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    version = SafeParcelReader.readInt(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Throws if reading did not land exactly on end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new PaymentInfo(version);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public final int version;

    public PaymentInfo(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves room for the object's size, and finishObjectHeader fills it
        // in. The reader's validateObjectHeader takes its end position from that size.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
