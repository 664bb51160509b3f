package garteto;

import android.os.IInterface;

/**
 * Binder interface that receives the map once it is ready (see MapFragmentDelegate.getMapAsync).
 */
public interface MapCallback extends IInterface {
}
