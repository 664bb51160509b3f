/*
 * Declares a binder interface with one remote call that takes a LatLng and a zoom level and
 * returns an IObjectWrapper; the call can throw RemoteException.
 */
package garteto;

import com.google.android.gms.dynamic.IObjectWrapper;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.maps.model.LatLng;

public interface CameraUpdateService extends IInterface {
    @RecentlyNonNull
    IObjectWrapper latLngZoomToCamera(@RecentlyNonNull LatLng latLng, float zoom) throws RemoteException;
}
