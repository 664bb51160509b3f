/*
 * Describes the open-source licenses Google API and gives a client for it. The static block builds
 * the client key, the OssLicensesFactory builder and the Api descriptor once, when the class
 * loads. Every instance shares that descriptor, passes null options and uses the default settings.
 */
package garteto;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class OssLicensesApi extends GoogleApi<Api.ApiOptions.NoOptions> {
    public static final Api.ClientKey<OssLicensesClient> clientKey;
    public static final Api.AbstractClientBuilder<OssLicensesClient, Api.ApiOptions.NoOptions> clientBuilder;
    public static final Api<Api.ApiOptions.NoOptions> api;

    static {
        clientKey = new Api.ClientKey<>();
        clientBuilder = new OssLicensesFactory();
        api = new Api<>("OssLicensesService.API", clientBuilder, clientKey);
    }

    public OssLicensesApi(Context context) {
        super(context, api, null, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
