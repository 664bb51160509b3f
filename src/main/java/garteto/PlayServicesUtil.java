/*
 * Static pass-throughs to PlayServicesBase for the remote context, the remote resources and the
 * availability check. The base version code is also exposed as a deprecated constant.
 */
package garteto;

import android.content.Context;
import android.content.res.Resources;

public final class PlayServicesUtil extends PlayServicesBase
{
    @Deprecated
    public static final int playServicesVersionCode = PlayServicesBase.PLAY_SERVICES_VERSION_CODE;
    
    public static Context getRemoteContext(final Context context) {
        return PlayServicesBase.getRemoteContext(context);
    }
    
    public static Resources getRemoteResources(final Context context) {
        return PlayServicesBase.getRemoteResources(context);
    }
    
    @Deprecated
    public static int checkGooglePlayServices(final Context context, final int n) {
        return PlayServicesBase.checkGooglePlayServices(context, n);
    }
}
