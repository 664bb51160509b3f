/*
 * Finishes an asynchronous trigger registration on the host service. Success and failure run the
 * same three steps in the same order: checkInitialized, clearing the pending-trigger flag, then
 * finishTriggerRegistration. They differ only in logging: success logs the request uri at info
 * level, and failure logs the throwable at error level.
 */
package garteto;

import com.google.common.util.concurrent.FutureCallback;

public final class TriggerRegistrationCallback implements FutureCallback<Object> {
    public final MeasurementService2 host;
    public final TriggerRequest triggerRequest;

    public TriggerRegistrationCallback(MeasurementService2 host, TriggerRequest triggerRequest) {
        this.host = host;
        this.triggerRequest = triggerRequest;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.host.checkInitialized();
        MeasurementService2.setTriggerPending(this.host, false);
        this.host.finishTriggerRegistration();
        this.host.logger().info().log("registerTriggerAsync ran. uri", this.triggerRequest.uri);
    }

    @Override
    public final void onFailure(Throwable th) {
        this.host.checkInitialized();
        MeasurementService2.setTriggerPending(this.host, false);
        this.host.finishTriggerRegistration();
        this.host.logger().error().log("registerTriggerAsync failed with throwable", th);
    }
}
