/*
 * A binder interface, extending IInterface, for a map fragment whose work runs behind a remote
 * object. It mirrors the fragment lifecycle from create through destroy, and getMapAsync hands
 * over a MapCallback. Every method can throw RemoteException, so callers must handle a remote side
 * that fails or dies.
 */
package garteto;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.maps.GoogleMapOptions;

public interface MapFragmentDelegate extends IInterface {
  void onCreate(@RecentlyNonNull Bundle bundle) throws RemoteException;

  @RecentlyNonNull
  CameraUpdate onCreateView(@RecentlyNonNull CameraUpdate cameraUpdate, @RecentlyNonNull CameraUpdate cameraUpdate2, @RecentlyNonNull Bundle bundle) throws RemoteException;

  void getMapAsync(MapCallback callback) throws RemoteException;

  void onDestroy() throws RemoteException;

  void onInflate(@RecentlyNonNull CameraUpdate cameraUpdate, GoogleMapOptions googleMapOptions, @RecentlyNonNull Bundle bundle) throws RemoteException;

  void onPause() throws RemoteException;

  void onLowMemory() throws RemoteException;

  void onResume() throws RemoteException;

  void onSaveInstanceState(@RecentlyNonNull Bundle bundle) throws RemoteException;

  void onStart() throws RemoteException;

  void onStop() throws RemoteException;

  void onDestroyView() throws RemoteException;
}
