package garteto;

import com.google.android.gms.common.api.Status;

/**
 * Passes each Status result unchanged to the delegate.
 */
public final class StatusResultCallback extends BaseStatusCallback {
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
