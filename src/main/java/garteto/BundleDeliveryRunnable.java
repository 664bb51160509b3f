/*
 * Supplies a stored Bundle setting to the service's client: on run it reads the storage's bundle
 * value and hands it, with the shared AtomicReference, to deliverBundle.
 */
package garteto;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleDeliveryRunnable implements Runnable {
    public ServiceContext service;
    public AtomicReference resultRef;

    public BundleDeliveryRunnable(ServiceContext service, AtomicReference resultRef) {
        this.service = service;
        this.resultRef = resultRef;
    }

    @Override
    public final void run() {
        ServiceContext service = this.service;
        AtomicReference resultRef = this.resultRef;
        Bundle value = service.getStorage().bundleSetting.get();
        // A missing stored value is sent as an empty Bundle, so deliverBundle never receives null
        // from here.
        service.getClient().deliverBundle(resultRef, (value == null) ? new Bundle() : value);
    }
}
