/*
 * Forwards GoogleApiClient connect, suspend and failure callbacks to an attached ConnectionHelper.
 * Failure calls also carry the Api and autoManage flag given to the constructor. setHelper must be
 * called before the client connects; otherwise the checkNotNull precondition in getHelper throws
 * NullPointerException on the first callback.
 */
package garteto;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ClientConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  public ConnectionHelper helper;
  public final Api<?> api;
  /**
   * Passed unchanged to the helper with every connection failure.
   */
  public final boolean autoManage;

  public ClientConnectionCallbacks(Api<?> api, boolean autoManage) {
    this.api = api;
    this.autoManage = autoManage;
  }

  public final void setHelper(ConnectionHelper connectionHelper) {
    this.helper = connectionHelper;
  }

  public final ConnectionHelper getHelper() {
    Preconditions.checkNotNull(this.helper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    return this.helper;
  }

  @Override
  public final void onConnected(Bundle bundle) {
    this.getHelper().onConnected(bundle);
  }

  @Override
  public final void onConnectionFailed(ConnectionResult connectionResult) {
    this.getHelper().handleConnectionFailed(connectionResult, this.api, this.autoManage);
  }

  @Override
  public final void onConnectionSuspended(int cause) {
    this.getHelper().onConnectionSuspended(cause);
  }
}
