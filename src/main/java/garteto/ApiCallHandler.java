/*
 * An abstract API call that reports its outcome through a TaskCompletionSource. Subclasses put the
 * remote work in execute, and runTask wraps that work so every failure reaches the task. A
 * RemoteException becomes an ApiException whose Status comes from ErrorMapper. A
 * DeadObjectException is rethrown after failing the task, and a RuntimeException is set on the
 * task as it is.
 */
package garteto;

import com.google.android.gms.tasks.TaskCompletionSource;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public abstract class ApiCallHandler<T> extends ApiCall {
    /**
     * Receives the result or the failure; execute completes it on success, and the methods below
     * fail it.
     */
    public final TaskCompletionSource<T> callback;

    public ApiCallHandler(int method, TaskCompletionSource<T> callback) {
        super(method);
        this.callback = callback;
    }

    public abstract void execute(ApiRequest<?> request);

    @Override
    public final void failWithStatus(Status status) {
        // Wraps the status in an ApiException, so task listeners can read the status code from the
        // exception.
        this.callback.setException(new ApiException(status));
    }

    @Override
    public final void failWithException(Exception e) {
        this.callback.setException(e);
    }

    @Override
    public final void runTask(ApiRequest<?> request) throws DeadObjectException {
        try {
            // execute declares no checked exceptions; this keeps the RemoteException handlers valid
            if (false) {
                throw (DeadObjectException) null;
            }
            execute(request);
        } catch (DeadObjectException e) {
            failWithStatus(ErrorMapper.toStatus(e));
            // The task is failed first and then the exception is rethrown, so the listener and the
            // caller both see that the binder connection died.
            throw e;
        } catch (RemoteException e) {
            // Other remote failures are absorbed here: the task fails and runTask returns
            // normally.
            failWithStatus(ErrorMapper.toStatus(e));
        } catch (RuntimeException e) {
            this.callback.setException(e);
        }
    }
}
