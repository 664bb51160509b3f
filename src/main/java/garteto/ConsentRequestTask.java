/*
 * Runnable that hands a request to the owner's measurement service. It checks that the service is
 * initialized, cancels scheduled work and verifies uploads, then processes the request, which must
 * carry a non-empty package name.
 */
package garteto;

import com.google.android.gms.common.internal.Preconditions;

public final class ConsentRequestTask implements Runnable {
    public final ScheduledSender owner;
    public final TaskCallback request;

    public ConsentRequestTask(ScheduledSender scheduledSender, TaskCallback taskCallback) {
        this.owner = scheduledSender;
        this.request = taskCallback;
    }

    @Override
    public final void run() {
        ScheduledSender scheduledSender = this.owner;
        ScheduledSender.getService(scheduledSender).assertInitialized();
        MeasurementService service = ScheduledSender.getService(scheduledSender);
        TaskCallback taskCallback = this.request;
        service.getScheduler().cancelAll();
        service.verifyUploads();
        // Throws before any processing if the package name is null or empty.
        Preconditions.checkNotEmpty(taskCallback.packageName);
        service.processRequest(taskCallback);
    }
}
