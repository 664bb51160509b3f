package garteto;

import com.google.android.gms.common.ConnectionResult;

/**
 * Error codes of the maps client.
 */
public final class ErrorCodes {

    public static final int SERVICE_CODE = ConnectionResult.SERVICE_MISSING;
}
