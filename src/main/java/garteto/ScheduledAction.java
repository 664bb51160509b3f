package garteto;

/**
 * A runnable whose work is done in execute().
 */
public abstract class ScheduledAction implements Runnable {

    @Override
    public final void run() {
        execute();
    }

    public abstract void execute();
}
