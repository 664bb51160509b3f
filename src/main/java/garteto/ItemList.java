package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

/**
 * Safe-parcelable list: field 1 the version, field 2 the items, the layout ItemListCreator reads.
 */
public class ItemList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ItemList> CREATOR = new ItemListCreator();

    public final int version;
    public final ArrayList<ListItem> items;

    public ItemList(int version, ArrayList<ListItem> items) {
        this.version = version;
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Reserves a length slot that finishObjectHeader fills in, so every field must be written
        // between these two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // With false, a null items list omits field 2 instead of writing a null marker, and the
        // reader then leaves items unset.
        SafeParcelWriter.writeTypedList(parcel, 2, items, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
