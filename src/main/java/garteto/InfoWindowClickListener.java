package garteto;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder interface told when a marker's info window is clicked; the marker comes wrapped.
 */
public interface InfoWindowClickListener extends IInterface {

    void onInfoWindowClick(IObjectWrapper marker);
}
