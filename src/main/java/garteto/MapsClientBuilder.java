package garteto;

import com.google.android.gms.common.internal.ClientSettings;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A client builder that the Api framework calls to create the maps client from a context, looper,
 * settings, the options object and connection callbacks.
 */
public final class MapsClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object o, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    ClientOptions clientOptions = (ClientOptions)o;
    int errorCode = ErrorCodes.SERVICE_CODE;
    throw null;
  }
}
