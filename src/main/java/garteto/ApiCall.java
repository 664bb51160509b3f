package garteto;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

/**
 * One call of an API method, run against an ApiRequest. A call that cannot run fails with a
 * Status or an exception.
 */
public abstract class ApiCall {
    public final int method;

    public ApiCall(int method) {
        this.method = method;
    }

    public abstract void failWithStatus(Status status);

    public abstract void failWithException(Exception e);

    public abstract void runTask(ApiRequest<?> request) throws DeadObjectException;
}
