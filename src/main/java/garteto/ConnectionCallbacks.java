/*
 * Callback contract for a Play services API client covering connection results, state changes,
 * disconnection and suspension.
 */
package garteto;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionCallbacks extends com.google.android.gms.common.api.Api.Client {

  void onResultReceived(ConnectionResult result);

  void onStateChanged(ConnectionArgs arg, boolean isConnected);

  void onDisconnected();

  void onConnectionSuspended();
}
