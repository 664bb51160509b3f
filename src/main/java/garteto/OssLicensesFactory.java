/*
 * Lets the Play services Api machinery create the licenses client. When a GoogleApiClient adds
 * this API, buildClient is called and passes each argument except the options to
 * OssLicensesClient.
 */
package garteto;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds the OssLicensesClient of OssLicensesApi.
 */
public final class OssLicensesFactory extends Api.AbstractClientBuilder<OssLicensesClient, Api.ApiOptions.NoOptions> {

    /**
     * NoOptions carries no settings, so the options argument is dropped.
     */
    @Override
    public OssLicensesClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        return new OssLicensesClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
