package garteto;

/**
 * Callbacks for results, connection state changes, disconnection and suspension.
 */
public interface ConnectionCallbacks extends com.google.android.gms.common.api.a.f {

  void onResultReceived(ConnectionResult result);

  void onStateChanged(ConnectionArgs arg, boolean isConnected);

  void onDisconnected();

  void onConnectionSuspended();
}
