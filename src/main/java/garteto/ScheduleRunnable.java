/*
 * Captures a dispatcher, two schedule entries, a time and a flag when built, then on run passes
 * them unchanged to the static ScheduleDispatcher.schedule with a null final argument, so that
 * call can be posted and run later.
 */
package garteto;

public final class ScheduleRunnable
    implements Runnable
{

    public final ScheduleDispatcher dispatcher;
    public final ScheduleEntry firstEntry;
    public final ScheduleEntry secondEntry;
    public final long time;
    public final boolean flag;

    public ScheduleRunnable(ScheduleDispatcher dispatcher, ScheduleEntry firstEntry, ScheduleEntry secondEntry, long time, boolean flag)
    {
        this.dispatcher = dispatcher;
        this.firstEntry = firstEntry;
        this.secondEntry = secondEntry;
        this.time = time;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        ScheduleDispatcher.schedule(dispatcher, firstEntry, secondEntry, time, flag, null);
    }
}
