package garteto;

import com.google.android.gms.common.api.Api;

/**
 * Options the maps client is built with.
 */
public class ClientOptions implements Api.ApiOptions {
}
