/*
 * Passes each Status this StatusCallback receives, unchanged, to the wrapped DelegateCallback's
 * deliver method. The superclass constructor is given null.
 */
package garteto;

import com.google.android.gms.common.api.internal.StatusCallback;
import com.google.android.gms.common.api.Status;

public final class StatusResultCallback extends StatusCallback {
    public final DelegateCallback delegate;

    public StatusResultCallback(DelegateCallback delegateTaskCompletioSource) {
        super(null);
        this.delegate = delegateTaskCompletioSource;
    }

    @Override
    public final void onResult(Status status) {
        delegate.deliver(status);
    }
}
