/*
 * Static factory for camera updates that forwards to a CameraUpdateService delegate. setDelegate
 * must be called before newLatLngZoom. Until then getDelegate's null check throws with the message
 * "CameraUpdateFactory is not initialized".
 */
package garteto;

import com.google.android.gms.common.internal.Preconditions;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class CameraUpdates {
    public static CameraUpdateService cameraUpdateDelegate = null;

    @RecentlyNonNull
    public static CameraUpdate newLatLngZoom(@RecentlyNonNull LatLng latLng, float f) {
        Preconditions.checkNotNull(latLng, "latLng must not be null");
        try {
            // The delegate call can throw the checked RemoteException, which is rethrown as the
            // unchecked RuntimeRemoteException so callers need no catch.
            return new CameraUpdate(CameraUpdates.getDelegate().latLngZoomToCamera(latLng, f));
        }
        catch (RemoteException ex) {
            throw new RuntimeRemoteException(ex);
        }
    }

    public static void setDelegate(@RecentlyNonNull final CameraUpdateService cameraUpdateService) {
        // A null service is rejected here, so the delegate stays unset rather than being cleared.
        CameraUpdates.cameraUpdateDelegate = Preconditions.checkNotNull(cameraUpdateService);
    }

    public static CameraUpdateService getDelegate() {
        return Preconditions.checkNotNull(CameraUpdates.cameraUpdateDelegate, "CameraUpdateFactory is not initialized");
    }
}
