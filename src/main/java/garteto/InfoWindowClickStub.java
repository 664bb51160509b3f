/*
 * Receives info-window click calls over Binder and forwards each one to onInfoWindowClick, which
 * subclasses implement.
 */
package garteto;

import com.google.android.gms.dynamic.IObjectWrapper;
import android.os.Parcel;

public abstract class InfoWindowClickStub extends BinderStub implements InfoWindowClickListener {
    public InfoWindowClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is handled; any other code returns false, so the call counts as
        // unhandled.
        if (code != 1) {
            return false;
        }
        this.onInfoWindowClick(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
    }
}
