/*
 * Proxy over an IBinder that passes the binder and a service interface descriptor to its base
 * class.
 */
package garteto;

import android.os.IBinder;

/**
 * {@code PhenotypeService} proxy.
 */
public final class PhenotypeServiceProxy extends BinderProxy2 implements PhenotypeServiceInterface {
    public PhenotypeServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.phenotype.internal.IPhenotypeService");
    }
}
