package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * Work the measurement service has scheduled, and the checks that a call runs on the right thread.
 * Until a worker or client thread is set, the thread checks pass.
 */
public class MeasurementScheduler {
    public final List<Runnable> scheduled = new ArrayList<>();
    public Thread workerThread;
    public Thread clientThread;

    public synchronized void cancelAll() {
        scheduled.clear();
    }

    public void checkOnWorkerThread() {
        if (workerThread != null && Thread.currentThread() != workerThread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void checkOnClientThread() {
        if (clientThread != null && Thread.currentThread() != clientThread) {
            throw new IllegalStateException("Call expected from client thread");
        }
    }
}
