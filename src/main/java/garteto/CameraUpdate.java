package garteto;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * A camera move, held as the remote object the maps camera update factory made for it.
 */
public final class CameraUpdate {
    public final IObjectWrapper wrapper;

    public CameraUpdate(IObjectWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
