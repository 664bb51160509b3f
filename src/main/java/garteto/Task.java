package garteto;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task queued for a SchedulerThread. keepPriority runs it at the thread's own priority instead
 * of background priority.
 */
public class Task<V> extends FutureTask<V> {
    public final boolean keepPriority;

    public Task(Callable<V> callable, boolean keepPriority) {
        super(callable);
        this.keepPriority = keepPriority;
    }
}
