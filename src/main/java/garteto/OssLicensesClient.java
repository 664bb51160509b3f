/*
 * Connects to a Play services bound service through the GmsClient base class. The constructor
 * passes the looper, settings and connection callbacks up. The base class binds with the action
 * from getStartServiceAction, uses the name from getServiceDescriptor, and turns the connected
 * binder into the interface through createServiceInterface.
 */
package garteto;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Client of the Play services open-source licenses service (service id 185).
 */
public class OssLicensesClient extends GmsClient<IInterface> {
    public static final String DESCRIPTOR = "com.google.android.gms.oss.licenses.IOSSLicenseService";

    public OssLicensesClient(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 185, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.oss.licenses.service.START";
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    /**
     * Pairs the connected binder with DESCRIPTOR in a BinderProxy2, the same name that
     * getServiceDescriptor reports to the base class.
     */
    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return new BinderProxy2(binder, DESCRIPTOR);
    }
}
