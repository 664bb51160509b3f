package garteto;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallback<R extends Result> implements com.google.android.gms.common.api.ResultCallback<R> {

    @Override
    public final void onResult(R result) {
        Status status = result.getStatus();
        // When the status check passes, only onSuccess runs. Such a result is never released here.
        if (status.isSuccess()) {
            this.onSuccess(result);
            return;
        }
        this.onFailure(status);

        // Only failed results that implement Releasable are released, and only after onFailure has
        // run.
        if (!(result instanceof Releasable))
            return;
        try {
            ((Releasable)result).release();
            return;
        } catch (RuntimeException runtimeException) {
            String resultText = String.valueOf(result);
            // The 18 covers the length of "Unable to release ". A RuntimeException from release is
            // logged and swallowed.
            Log.w((String)"ResultCallbacks", (String)new StringBuilder(18 + resultText.length()).append((String)"Unable to release ").append(resultText).toString(), (Throwable)runtimeException);
            return;
        }
    }

    /**
     * Called when the result's status is successful.
     *
     * @param result - the result returned from the associated action.
     */
    public abstract void onSuccess(R result);

    /**
     * Called when the result's status is not successful.
     *
     * @param status - the failure status.
     */
    public abstract void onFailure(Status status);
}
