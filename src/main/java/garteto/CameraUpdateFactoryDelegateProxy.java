/*
 * Client-side Binder proxy bound to the interface name passed to the superclass. Its one call
 * turns a LatLng and a zoom level into a camera-update handle by writing both into a parcel,
 * sending transaction code 9 and wrapping the binder that comes back.
 */
package garteto;

import com.google.android.gms.dynamic.IObjectWrapper;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactoryDelegateProxy extends BinderProxy2
    implements CameraUpdateService
{

    public CameraUpdateFactoryDelegateProxy(IBinder ibinder)
    {
        super(ibinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper latLngZoomToCamera(LatLng latlng, float zoom) throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelUtils.writeParcelable(parcel, latlng);
        parcel.writeFloat(zoom);
        Parcel reply = transactAndReadException(9, parcel);
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply parcel is recycled only after the strong binder has been read from it.
        reply.recycle();
        return wrapper;
    }
}
