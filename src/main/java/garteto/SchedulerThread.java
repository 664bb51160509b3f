/*
 * A named worker thread that runs queued tasks for MeasurementService. run first takes the
 * service's semaphore, then polls the queue and runs each task. When the queue is empty it waits
 * up to 30 seconds on its own lock, unless the service is stopping, and exits if the queue is
 * still empty. shutdown releases the semaphore, wakes threads waiting on the service lock and
 * clears the service's reference to this thread. It acts once, and the finally block makes it run
 * even if a task throws.
 */
package garteto;

import com.google.android.gms.common.internal.Preconditions;
import android.os.Process;

import java.util.concurrent.BlockingQueue;

public final class SchedulerThread extends Thread {
    public final BlockingQueue<Task<?>> queue;
    /**
     * notifyWorker locks and notifies this object, and that wakes the timed wait in run early.
     */
    public final Object lock = new Object();
    public final MeasurementService measurementService;
    /**
     * Guarded by the service lock, so the semaphore is released only once even though shutdown can
     * be called twice.
     */
    public boolean released = false;

    public SchedulerThread(MeasurementService measurementService, String str, BlockingQueue blockingQueue) {
        this.measurementService = measurementService;
        // A null name or queue throws here, before the thread is named.
        Preconditions.checkNotNull(str);
        Preconditions.checkNotNull(blockingQueue);
        this.queue = blockingQueue;
        setName(str);
    }

    public final void notifyWorker() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        int acquired = 0;
        // An interrupt does not end the wait; it is logged, and the acquire is tried again until
        // it succeeds.
        while (acquired == 0) {
            try {
                MeasurementService.getSemaphore(this.measurementService).acquire();
                acquired = 1;
            } catch (InterruptedException e) {
                logInterrupted(e);
            }
        }
        try {
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                Task<?> task = this.queue.poll();
                if (task != null) {
                    // Tasks without keepPriority run at 10, Android's background priority; the
                    // others run at the priority the thread had when it started.
                    Process.setThreadPriority(true != task.keepPriority ? 10 : threadPriority);
                    task.run();
                } else {
                    synchronized (this.lock) {
                        // The queue is checked again under the lock, so a notify sent between the
                        // poll and the wait is not lost.
                        if (this.queue.peek() == null && !MeasurementService.isStopping(this.measurementService)) {
                            try {
                                this.lock.wait(30000);
                            } catch (InterruptedException e) {
                                logInterrupted(e);
                            }
                        }
                    }
                    // The emptiness check and shutdown happen under the service lock, so exiting
                    // and clearing the thread reference form one step.
                    synchronized (MeasurementService.getLock(this.measurementService)) {
                        if (this.queue.peek() == null) {
                            // The finally block calls shutdown again, and the released flag turns
                            // that second call into a no-op.
                            shutdown();
                            return;
                        }
                    }
                }
            }
        } finally {
            shutdown();
        }
    }

    public final void logInterrupted(InterruptedException interruptedException) {
        this.measurementService.logger().warnings().log(getName() + " was interrupted", interruptedException);
    }

    public final void shutdown() {
        synchronized (MeasurementService.getLock(this.measurementService)) {
            if (!this.released) {
                MeasurementService.getSemaphore(this.measurementService).release();
                MeasurementService.getLock(this.measurementService).notifyAll();
                // The thread clears the reference of whichever of the two roles it fills; if it
                // fills neither, it only logs an error.
                if (this == MeasurementService.getWorkerThread(this.measurementService)) {
                    MeasurementService.setWorkerThread(this.measurementService, null);
                } else if (this == MeasurementService.getNetworkThread(this.measurementService)) {
                    MeasurementService.setNetworkThread(this.measurementService, null);
                } else {
                    this.measurementService.logger().errors().logMessage("Current scheduler thread is neither worker nor network");
                }
                this.released = true;
            }
        }
    }
}
