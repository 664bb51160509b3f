/*
 * Declares three callbacks that an auto-managed client's connection reports to: connected, failed
 * and suspended.
 */
package garteto;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

/**
 * Receives the connection events of an auto-managed GoogleApiClient.
 */
public interface ConnectionHelper {

    void onConnected(Bundle bundle);

    /**
     * Receives the failed result along with the Api it concerns and the auto-manage flag.
     */
    void handleConnectionFailed(ConnectionResult connectionResult, Api<?> api, boolean autoManage);

    void onConnectionSuspended(int cause);
}
