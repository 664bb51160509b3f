package garteto;

import android.os.Bundle;

/**
 * Keeps the latest scheduled change: the new entry, the one it replaces, when, and its options.
 */
public class ScheduleDispatcher {
    public ScheduleEntry current;
    public ScheduleEntry previous;
    public long time;
    public boolean flag;
    public Bundle extras;

    public static void schedule(ScheduleDispatcher dispatcher, ScheduleEntry current, ScheduleEntry previous, long time, boolean flag, Bundle extras) {
        synchronized (dispatcher) {
            dispatcher.current = current;
            dispatcher.previous = previous;
            dispatcher.time = time;
            dispatcher.flag = flag;
            dispatcher.extras = extras;
        }
    }
}
